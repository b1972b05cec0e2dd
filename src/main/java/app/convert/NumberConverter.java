/*
 * Passes any Number through unchanged and maps a Boolean to the Integer 1 or 0. Null gives the
 * default, and any other type raises CastException. Unlike the other converters, it never narrows
 * or widens a value.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public final class NumberConverter implements Function {

    public final Number defaultValue;

    public NumberConverter(Number defaultValue) {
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
            return value;
        }
        throw new CastException("can not cast to Number " + value.getClass());
    }
}
