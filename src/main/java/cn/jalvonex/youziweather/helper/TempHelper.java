/*
 * Formats Celsius values as text, optionally converted to Fahrenheit by transfer, which computes
 * C×1.8+32 and truncates toward zero. For input that is empty or can't be parsed, temp and
 * transferStr return an empty string, while tempO returns the raw text; parse errors are logged.
 */
package cn.jalvonex.youziweather.helper;

import android.text.TextUtils;
import android.util.Log;

/**温度辅助类
 */
public class TempHelper {



    public static String temp(int source, boolean isFan) {
        String temp = "";
        try {
            if (isFan) {
                temp = transfer(source) + "℉";
            } else {
                temp = source + "℃";
            }
        } catch (Exception e) {
            Log.e("TempHelper", e.toString());
        }
        return temp;
    }

    /**
     * The Celsius branch appends the text unparsed, but Fahrenheit needs an integer: "21.5" with
     * isFan fails to parse and returns "".
     */
    public static String temp(String source, boolean isFan) {
        String temp = "";
        if (TextUtils.isEmpty(source)) {
            return temp;
        }
        try {
            if (isFan) {
                temp = transfer(Integer.parseInt(source)) + "℉";
            } else {
                temp = source + "℃";
            }


        } catch (Exception e) {
            Log.e("TempHelper", e.toString());
        }
        return temp;
    }

    public static String tempO(String source, boolean isfan) {
        String temp = "";
        if (TextUtils.isEmpty(source)) {
            return temp;
        }
        // Preset so that a parse failure returns the raw text without the degree sign.
        temp = source;
        try {
            if (isfan) {
                temp = transfer(Integer.parseInt(source)) + "°";
            } else {
                temp = source + "°";
            }

        } catch (Exception e) {
            Log.e("TempHelper", e.toString());
        }
        return temp;
    }

    /**
     * Accepts decimals: "21.5" gives "70" in Fahrenheit (70.7 truncated) and "21.9" gives "21" in
     * Celsius.
     */
    public static String transferStr(String source, boolean isFan) {
        String temp = "";
        if (TextUtils.isEmpty(source)) {
            return temp;
        }
        try {
            if (isFan) {
                float iSource = Float.parseFloat(source);
                temp = "" + (int) (iSource * 1.8 + 32);
            } else {
                temp = "" + (int) Float.parseFloat(source);
            }

        } catch (Exception e) {
            Log.e("TempHelper", e.toString());
        }
        return temp;
    }


    /**
     * Example: 21 gives 69 (69.8 truncated); -19 gives -2 (-2.2 truncated toward zero).
     */
    public static int transfer(int source) {
        return (int) (source * 1.8 + 32);
    }

}
