package cn.jalvonex.basiclibrary.helper.text;

/**
 * Null-safe text helpers.
 */
public class TEXT {

    public static String string(Object value) {
        return string(value, "");
    }

    /**
     * The value as text, or the default when it is null or empty.
     */
    public static String string(Object value, String defaultValue) {
        // toString() itself may return null; that case also gets the default.
        String text = value == null ? null : value.toString();
        return text == null || text.isEmpty() ? defaultValue : text;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Compares content, so a String and a StringBuilder with the same characters are equal.
        // Two nulls are equal.
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
