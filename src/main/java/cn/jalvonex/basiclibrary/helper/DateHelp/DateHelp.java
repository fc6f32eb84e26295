/*
 * Converts epoch milliseconds, Date objects and strings, reading every field in a caller-supplied
 * TimeZone. Each call builds its own Calendar or SimpleDateFormat, so no formatter state is shared
 * between calls.
 */
package cn.jalvonex.basiclibrary.helper.DateHelp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelp {
	public static DateH getFormateDate(long datelong,TimeZone timezone){
		Date date = new Date(datelong);
		Calendar calendar = Calendar.getInstance(timezone);
		calendar.setTime(date);
		DateH dm = new DateH();
		dm.year = calendar.get(Calendar.YEAR);
		// Calendar months run 0–11, so January becomes 1 here.
		dm.month = calendar.get(Calendar.MONTH) + 1;
		dm.day = calendar.get(Calendar.DAY_OF_MONTH);
		// HOUR_OF_DAY yields 0–23 rather than the 12-hour clock.
		dm.hour = calendar.get(Calendar.HOUR_OF_DAY);
		dm.min = calendar.get(Calendar.MINUTE);
		dm.sec =  calendar.get(Calendar.SECOND);
		return dm;
	}
	
	/**
	 * 
	 * @param date
	 * @param match 格式，如 yyyy-MM-dd
	 * @param tz
	 * @return
	 */
	public static String getStringFromDate(Date date,String match,TimeZone tz)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(match);
		sdf.setTimeZone(tz);
		return sdf.format(date);
		
	}
	
	/**
	 * 
	 * @param date
	 * @param match 格式，如 yyyy-MM-dd
	 * @param tz
	 * @return 解析失败时返回null
	 */
	public static Date getDateFromString(String date,String match,TimeZone tz)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(match);
		sdf.setTimeZone(tz);
		Date tempdate = null;
		try {
			// parse(String) starts at the beginning and need not consume the whole string, so
			// trailing text after a matching prefix is accepted.
			tempdate = sdf.parse(date);
		} catch (ParseException e) {
			
		}
		 
		return tempdate;
	}
}
