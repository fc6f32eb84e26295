/*
 * Mutable holder for split date-time fields; getFormateDate fills month as 1–12.
 */
package cn.jalvonex.basiclibrary.helper.DateHelp;

public class DateH
{
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int sec;
}
