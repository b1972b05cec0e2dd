/*
 * Converts a loosely typed value to a Short: null gives the default, a Boolean gives 1 or 0, any
 * Number goes through shortValue, and any other type raises CastException.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public class ShortConverter implements Function {

    public final Short defaultValue;

    public ShortConverter(Short defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (short) ((boolean) value ? 1 : 0);
        }
        if (value instanceof Number) {
            // Only the low sixteen bits are kept, so 40000 becomes -25536.
            return ((Number) value).shortValue();
        }
        throw new CastException("can not cast to Short " + value.getClass());
    }
}
