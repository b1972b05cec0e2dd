/*
 * Converts a loosely typed value to a Long: null gives the default, a Boolean gives 1 or 0, any
 * Number goes through longValue, and any other type raises CastException.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public class LongConverter implements Function {

    public final Long defaultValue;

    public LongConverter(Long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (long) ((boolean) value ? 1 : 0);
        }
        if (value instanceof Number) {
            // A fractional number is truncated toward zero, so 7.8 becomes 7.
            return ((Number) value).longValue();
        }
        throw new CastException("can not cast to Long " + value.getClass());
    }
}
