/*
 * Lenient integer parsing that trims whitespace and returns a default instead of throwing.
 */
package number;

public class NumberUtil {

    /**
     * A null, blank or non-numeric text gives the default value.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " parse as 42; "4.2" or a value beyond int range throws and gives
            // the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
