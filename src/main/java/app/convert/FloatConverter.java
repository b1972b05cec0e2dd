/*
 * Converts a loosely typed value to a Float: null gives the default, a Boolean gives 1 or 0, any
 * Number goes through floatValue, and any other type raises CastException.
 */
package app.convert;

import java.util.function.Function;

import json.CastException;

public class FloatConverter implements Function {

    public final Float defaultValue;

    public FloatConverter(Float defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (float) ((boolean) value ? 1 : 0);
        }
        if (value instanceof Number) {
            // A double loses precision here, so 0.1d becomes the nearest float value.
            return ((Number) value).floatValue();
        }
        throw new CastException("can not cast to Float " + value.getClass());
    }
}
