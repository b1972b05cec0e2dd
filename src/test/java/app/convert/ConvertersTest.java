/*
 * Pins the behaviour of the converter Functions. The constructor argument is the fallback for null
 * or empty input. Numbers narrow the way Java casts do, and booleans count as 1 or 0. Nested lists
 * convert element by element into JsonList. Input a converter does not accept throws
 * CastException. assertCastFails checks that last rule for any converter.
 */
package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import json.CastException;
import json.JsonList;

import org.junit.Test;

public class ConvertersTest {

    @Test
    public void numbersNarrowAndBooleansCount() {
        // 2.9 truncates toward zero to 2, true becomes 1, and only null falls back to the default
        // 7.
        assertEquals(2, new IntegerConverter(7).apply(2.9));
        assertEquals(1, new IntegerConverter(7).apply(true));
        assertEquals(7, new IntegerConverter(7).apply(null));
        // Narrowing wraps: 300 - 256 = 44.
        assertEquals((byte) 44, new ByteConverter((byte) 0).apply(300));
        assertEquals(5L, new LongConverter(0L).apply(5.5f));
        // false converts to 0 rather than falling back to the default 3.
        assertEquals((short) 0, new ShortConverter((short) 3).apply(false));
        assertEquals(2.5f, new FloatConverter(0f).apply(2.5d));
        assertEquals(1, new NumberConverter(0L).apply(true));
        // IntegerConverter and NumberConverter do not parse text, unlike DoubleConverter below.
        assertCastFails(new IntegerConverter(0), "1");
        assertCastFails(new NumberConverter(0), "1");
    }

    @Test
    public void doublesParseTextAndListsKeepTheirShape() {
        DoubleConverter converter = new DoubleConverter(-1d);
        assertEquals(-1d, converter.apply(""));
        assertEquals(1.5d, converter.apply("1.5"));
        // The nesting is kept and each element is converted, so "2" becomes 2.0 and true becomes
        // 1.0 inside the inner list.
        Object converted = converter.apply(Arrays.asList(1, Arrays.asList("2", true)));
        assertTrue(converted instanceof JsonList);
        assertEquals(Arrays.asList(1d, Arrays.asList(2d, 1d)), converted);
        assertCastFails(converter, new Object());
    }

    @Test
    public void stringsParseToTheTargetType() {
        assertEquals(42, new StringConverter(int.class, 0).apply("42"));
        // A Character target takes the first character, so "abc" gives 'a'.
        assertEquals('a', new StringConverter(Character.class, null).apply("abc"));
        // "TRUE" converts to false, not to the default true, so only the exact text the converter
        // accepts counts as true.
        assertEquals(false, new StringConverter(boolean.class, true).apply("TRUE"));
        // The BigDecimal keeps the text's scale, so "1.10" is not equal to a value parsed from
        // "1.1".
        assertEquals(new BigDecimal("1.10"), new StringConverter(BigDecimal.class, null).apply("1.10"));
        // The literal text "null" is treated like missing input and gives the default 9.
        assertEquals(9, new StringConverter(Integer.class, 9).apply("null"));
        assertNull(new StringConverter(Long.class, null).apply(""));
        // For a List target only "[]" is accepted, giving an empty JsonList; "[1]" throws.
        Object list = new StringConverter(List.class, null).apply("[]");
        assertTrue(list instanceof JsonList && ((List<?>) list).isEmpty());
        assertCastFails(new StringConverter(List.class, null), "[1]");
    }

    /**
     * The raw Function type lets one helper take every converter. The AssertionError from fail is
     * not a CastException, so it passes through and fails the test.
     */
    private static void assertCastFails(Function converter, Object value) {
        try {
            converter.apply(value);
            fail("converted " + value);
        } catch (CastException expected) {
        }
    }
}
