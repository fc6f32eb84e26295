package cn.jalvonex.basiclibrary.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts for the weather screens. Dates from the server are epoch seconds as text; each
 * text is made in the time zone passed in.
 */
public class DateHelper {
    private static final String DAY = "MM/dd";
    /**
     * Sunday comes first: index = Calendar.DAY_OF_WEEK - 1, and SUNDAY is 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Epoch seconds as text to a Date.
     */
    public static Date longToDate(String seconds) {
        // Seconds to milliseconds, e.g. "1600000000" gives 1600000000000. Text that is not a
        // number throws NumberFormatException, and null throws NullPointerException.
        return new Date(Long.parseLong(seconds.trim()) * 1000L);
    }

    public static String getFormateDate(long millis, String format, TimeZone timeZone) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.CHINA fixes the locale-dependent fields.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setTimeZone(timeZone);
        return sdf.format(new Date(millis));
    }

    /**
     * The day ("MM/dd") of epoch seconds.
     */
    public static String times(String seconds, TimeZone timeZone) {
        return getFormateDate(longToDate(seconds).getTime(), DAY, timeZone);
    }

    /**
     * The day and hour ("MM/dd-HH") of epoch seconds.
     */
    public static String timesHours(String seconds, TimeZone timeZone) {
        return getFormateDate(longToDate(seconds).getTime(), DAY + "-HH", timeZone);
    }

    /**
     * The weekday ("周一") of epoch seconds.
     */
    public static String changeweek(String seconds, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(longToDate(seconds));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index is 0 to 6.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The time ("M月d日HH:mm") at which a warning ends, from epoch seconds; the text itself when it
     * is no number.
     */
    public static String timesWaring(String seconds) {
        // Catches NumberFormatException for text that is not a number and NullPointerException for
        // null.
        try {
            return getFormateDate(longToDate(seconds).getTime(), "M月d日HH:mm", TimeZone.getDefault());
        } catch (RuntimeException e) {
            return seconds == null ? "" : seconds;
        }
    }

    public static String getTodayDateTime(TimeZone timeZone) {
        return dayFromToday(0, timeZone);
    }

    public static String CaleendarAdd(TimeZone timeZone) {
        return dayFromToday(1, timeZone);
    }

    public static String CaleendarReduce(TimeZone timeZone) {
        return dayFromToday(-1, timeZone);
    }

    /**
     * Starts from now in the given zone. add rolls over month and year, so days -1 on 03/01 gives
     * 02/28 or 02/29.
     */
    private static String dayFromToday(int days, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        SimpleDateFormat sdf = new SimpleDateFormat(DAY, Locale.CHINA);
        sdf.setTimeZone(timeZone);
        return sdf.format(calendar.getTime());
    }

    /**
     * The text read with the format in the device's time zone, or null when it does not match.
     */
    public static Date getDateByFormat(String text, String format) {
        if (text == null) {
            return null;
        }
        try {
            // No time zone is set, so the text is read in the device's default zone. parse reads
            // from the start of the text and ignores anything after the match.
            return new SimpleDateFormat(format, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
