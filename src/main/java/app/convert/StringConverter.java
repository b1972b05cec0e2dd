/*
 * Parses a string into the boxed type named by targetType. Null, the literal "null" and the empty
 * string count as absent and give the default. The target is matched against both primitive and
 * wrapper classes in a fixed order, and the first match picks the parser.
 */
package app.convert;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import json.CastException;
import json.JsonList;

public class StringConverter implements Function {

    public final Class targetType;

    public final Object defaultValue;

    public StringConverter(Class targetType, Object defaultValue) {
        this.targetType = targetType;
        this.defaultValue = defaultValue;
    }

    @Override
    public Object apply(final Object value) {
        // Input must be a String or null; any other type fails this cast with ClassCastException.
        final String string = (String) value;
        if (null == string || "null".equals(string) || "".equals(string)) {
            return defaultValue;
        }
        if (targetType == byte.class || targetType == Byte.class) {
            // The numeric parsers throw NumberFormatException on malformed or out-of-range text,
            // for example "128" for a byte.
            return Byte.parseByte(string);
        }
        if (targetType == short.class || targetType == Short.class) {
            return Short.parseShort(string);
        }
        if (targetType == int.class || targetType == Integer.class) {
            return Integer.parseInt(string);
        }
        if (targetType == long.class || targetType == Long.class) {
            return Long.parseLong(string);
        }
        if (targetType == float.class || targetType == Float.class) {
            return Float.parseFloat(string);
        }
        if (targetType == double.class || targetType == Double.class) {
            return Double.parseDouble(string);
        }
        if (targetType == char.class || targetType == Character.class) {
            // Only the first character is kept, so "xyz" gives 'x'.
            return string.charAt(0);
        }
        if (targetType == boolean.class || targetType == Boolean.class) {
            // Only the exact lowercase "true" gives true; "TRUE" or "1" give false.
            return "true".equals(string);
        }
        if (targetType == BigDecimal.class) {
            return new BigDecimal(string);
        }
        if (targetType == BigInteger.class) {
            return new BigInteger(string);
        }
        // For list targets only the text "[]" is accepted, and it gives a new empty JsonList. Any
        // other text falls through to the exception below.
        if (targetType == Collections.class || targetType == List.class || targetType == JsonList.class) {
            if ("[]".equals(string)) {
                return new JsonList();
            }
        }
        throw new CastException("can not convert to " + targetType + ", value : " + string);
    }
}
