/*
 * Converts a loosely typed value to a Double, or a list of values to a JsonList of Doubles. Null
 * and the empty string both give the default. Booleans become 1.0 or 0.0, Numbers widen with
 * doubleValue, other strings go through Double.parseDouble, and any other type raises
 * CastException.
 */
package app.convert;

import java.util.AbstractCollection;
import java.util.List;
import java.util.function.Function;

import json.CastException;
import json.JsonList;

public class DoubleConverter implements Function {

    public final Double defaultValue;

    public DoubleConverter(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (double) ((boolean) value ? 1 : 0);
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            final String string = (String) value;
            if (string.isEmpty()) {
                return defaultValue;
            }
            // A non-numeric string such as "abc" makes parseDouble throw NumberFormatException,
            // which is not caught here.
            return Double.parseDouble(string);
        }
        // Each element is converted by a recursive call, so nested lists become nested JsonLists
        // and a null element becomes the default.
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            AbstractCollection nativeValue = new JsonList(list.size());
            for (int i = 0; i < list.size(); i++) {
                nativeValue.add(apply(list.get(i)));
            }
            return nativeValue;
        }
        throw new CastException("can not cast to Float " + value.getClass());
    }
}
