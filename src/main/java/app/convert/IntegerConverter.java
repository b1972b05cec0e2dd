/*
 * Converts a loosely typed value to an Integer: null gives the default, a Boolean gives 1 or 0,
 * any Number goes through intValue, and any other type raises CastException.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public class IntegerConverter implements Function {

    public final Integer defaultValue;

    public IntegerConverter(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (boolean) value ? 1 : 0;
        }
        if (value instanceof Number) {
            // intValue truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
            return ((Number) value).intValue();
        }
        throw new CastException("can not cast to Integer " + value.getClass());
    }
}
