package cn.jalvonex.youziweather.Library.AFClick.Utility;

/**
 * Text helpers for the analytics records: number parsing that gives 0 for text that is no number.
 */
public class AFStringUtils {

    public static boolean isEmpty(String text) {
        // Text that is only whitespace counts as empty.
        return text == null || text.trim().isEmpty();
    }

    public static int toInt(String text) {
        try {
            // Null, "12.5" and values beyond int range such as "3000000000" all give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static double toDouble(String text) {
        try {
            // "NaN" and "Infinity" parse as those values, not 0.
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
