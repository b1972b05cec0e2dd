package validator;

import java.util.regex.Pattern;

public class PhoneNumberValidator {

    /**
     * 中国大陆手机号：1 开头、第二位 3-9、共 11 位
     */
    public static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Punctuation that may appear in ordinary text; anything else that is not a letter, digit or
     * space counts as special.
     */
    public static final String ALLOWED_PUNCTUATION = ",.!?;:，。！？；：、";

    public static boolean isValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Emoji and symbols such as # $ % &lt; count as special characters; letters in any language,
     * digits, spaces and common punctuation do not.
     */
    public static boolean containsSpecialChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)
                    && ALLOWED_PUNCTUATION.indexOf(c) < 0) {
                return true;
            }
        }
        return false;
    }
}
