/*
 * Converts a loosely typed value to a Byte: null gives the default, a Boolean gives 1 or 0, any
 * Number is narrowed with byteValue, and any other type raises CastException.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public class ByteConverter implements Function {

    public final Byte defaultValue;

    public ByteConverter(Byte defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (byte) ((boolean) value ? 1 : 0);
        }
        if (value instanceof Number) {
            // Narrowing keeps only the low eight bits, so 300 becomes 44.
            return ((Number) value).byteValue();
        }
        throw new CastException("can not cast to BigInteger " + value.getClass());
    }
}
