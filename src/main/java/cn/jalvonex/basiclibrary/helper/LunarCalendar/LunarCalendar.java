package cn.jalvonex.basiclibrary.helper.LunarCalendar;

import android.icu.util.ChineseCalendar;
import android.icu.util.GregorianCalendar;

/**
 * The Chinese lunar month and day of a Gregorian date, over Android's ICU ChineseCalendar.
 */
public class LunarCalendar {
    /**
     * ICU's ChineseCalendar.MONTH is zero-based, so index 0 is 正月 and 11 is 腊月.
     */
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * The lunar month and day (such as "正月初一" or "闰四月廿三") of the date; month is 1 to 12.
     */
    public String getMonthLunarString(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        // Uses noon of that Gregorian day in the device's zone, so the converted instant sits well
        // inside the day.
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        // IS_LEAP_MONTH is 1 in a leap month. The month number stays that of the month it repeats,
        // and the text only gains 闰.
        String leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        return leap + MONTHS[lunar.get(ChineseCalendar.MONTH)] + dayText(lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    private static String dayText(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Examples: 5 gives 初五, 15 gives 十五, 23 gives 廿三. Days 10, 20 and 30 are handled above
        // because UNITS[0] is 十, which would give 十十 or 廿十.
        return TENS[day / 10] + UNITS[day % 10];
    }
}
