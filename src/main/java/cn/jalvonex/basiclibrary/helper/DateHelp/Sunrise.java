/*
 * Computes sunrise and sunset for a longitude, latitude and moment, and reports where that moment
 * sits in the day-night cycle. The constructor builds three SunCount calculations, for the
 * previous, same and next calendar day. It classifies the moment against the same day's times,
 * then picks the bounding rise and set, the next event and the fraction of the current day or
 * night already elapsed. SunCount runs the chain count, sun_RA_dec, sunpos, and each step writes
 * instance fields that the next step reads, so their order matters. Times are computed in hours
 * UT, shifted by the zone's whole-hour raw offset, formatted as HH:mm and parsed back into Dates
 * in the given TimeZone.
 */
package cn.jalvonex.basiclibrary.helper.DateHelp;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Sunrise implements Serializable {

	/**
	 * Milliseconds from the given moment to the upcoming sunrise (before sunrise or after sunset)
	 * or to today's sunset (during daylight), stored as a double.
	 */
	public double nextSunStateTimeInterval;
	// 昼夜状态
	public SunriseState sunState;
	// 日出时间
	public Date sunriseDate;
	// 日落时间
	public Date sunsetDate;
	// 下次状态时间
	public Date nextSunStateDate;
	// 日出日落进度
	public double progress;

	
	public Sunrise(double lng,double lat,Date date,TimeZone timeZone) {
		// With a null date or zone the constructor returns early, leaving every field at its
		// default: null Dates and state, zero numbers.
		if(date == null || timeZone == null){
			return ;
		}
		// The day shifts use a Calendar in the default zone; the Calendar is reset to date before
		// adding +1 so the two shifts don't accumulate.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		Date bdate = calendar.getTime();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		Date adate = calendar.getTime();
		// All three calculations use the same TimeZone, so each resolves its own calendar day in
		// that zone.
		SunCount sunCount = new SunCount(lng,lat,date,timeZone);
		SunCount bSunCount = new SunCount(lng,lat,bdate,timeZone);
		SunCount aSunCount = new SunCount(lng,lat,adate,timeZone);
		// The state is decided only against the same day's rise and set; the neighbouring days
		// supply only the bounding events.
		SunriseState curState = GetSunriseState(date, sunCount);
		this.sunState = curState;
		if(curState == SunriseState.SunStateBefore) // 日出前
		{
			// 日出时间
			this.sunriseDate = sunCount.sunriseDate;
			// 日落时间 
			this.sunsetDate = bSunCount.sunsetDate;
			// 下次日出日落时间
			this.nextSunStateDate = sunCount.sunsetDate;
			// Before sunrise the night runs from yesterday's sunset to today's sunrise; both
			// differences are milliseconds, so the units cancel in the ratio. Example: set 18:00,
			// rise 06:00, now 03:00 gives 9h / 12h = 0.75.
			double totalSecond = sunCount.sunriseDate.getTime() - bSunCount.sunsetDate.getTime();
			double curSecond = date.getTime() - bSunCount.sunsetDate.getTime();
			// 日出进度
			this.progress = curSecond / totalSecond;
			this.nextSunStateTimeInterval = sunCount.sunriseDate.getTime() - date.getTime();
		}else if(curState == SunriseState.SunStateEnd)// 日落后
		{
			// 日出时间
			this.sunriseDate = aSunCount.sunriseDate;
			this.sunsetDate = sunCount.sunsetDate;
			this.nextSunStateDate = aSunCount.sunsetDate;
			
			// After sunset the night runs from today's sunset to tomorrow's sunrise; e.g. set
			// 18:00, next rise 06:00, now 21:00 gives 3h / 12h = 0.25.
			double totalSecond = aSunCount.sunriseDate.getTime() - sunCount.sunsetDate.getTime();
			double curSecond = date.getTime() - sunCount.sunsetDate.getTime();
			// 日落进度
			this.progress = curSecond / totalSecond;
			this.nextSunStateTimeInterval = aSunCount.sunriseDate.getTime() - date.getTime();
		}else
		{
			// 日出时间
			this.sunriseDate = sunCount.sunriseDate;
			// 日落时间
			this.sunsetDate = sunCount.sunsetDate;
			// 下次日出时间
			this.nextSunStateDate = aSunCount.sunriseDate;
			
			// During daylight progress is the share of today's day length elapsed; e.g. rise
			// 06:00, set 18:00, now 09:00 gives 3h / 12h = 0.25.
			double totalSecond = sunCount.sunsetDate.getTime() - sunCount.sunriseDate.getTime();
			double curSecond = date.getTime() - sunCount.sunriseDate.getTime();
			// 日出进度
			this.progress = curSecond / totalSecond;
			this.nextSunStateTimeInterval = sunCount.sunsetDate.getTime() - date.getTime();
		} 
	}
	/**
	 * 获取某一时间的日出日落状态
	 * @param date
	 * @param sunCount
	 * @return
	 */
	private static SunriseState GetSunriseState(Date date, SunCount sunCount) {
		// Both comparisons are strict, so a moment exactly equal to sunrise or sunset falls into
		// SunStateAmong.
		if(date.compareTo(sunCount.sunriseDate) < 0) // 比日出时间小
		 {
			 return SunriseState.SunStateBefore;
		 }else if(date.compareTo(sunCount.sunsetDate) > 0)
		 {
			 return SunriseState.SunStateEnd;
		 }else
		 {
			 return SunriseState.SunStateAmong;
		 }
	}	
		
	/**
	 * 算法类
	 * */
	private final static class SunCount{
		/**
		 * Conversion factors between radians and degrees; every angle in SunCount is kept in
		 * degrees.
		 */
		private static double RADEG  = ( 180.0 / Math.PI );
		private static double DEGRAD = ( Math.PI / 180.0 );
		
		/**
		 * Right ascension and declination in degrees and the radius vector, written by sun_RA_dec
		 * and sunpos.
		 */
		private double sRA;
		private double sdec;
		private double sr;
		
		/**
		 * Half the interval between rise and set, in hours.
		 */
		private double t;

		/**
		 * Sunrise in decimal hours UT, before the zone shift.
		 */
		private double sunrise;

		/**
		 * Sunset in decimal hours UT, before the zone shift.
		 */
		private double sunset;
		/**
		 * Local HH:mm strings built from sunrise and sunset after the zone shift.
		 */
		private String sunriseString;

		private String sunsetString;
		/**
		 * Pattern matches the "year-month-day HH:mm" strings assembled in count before parsing.
		 */
		private SimpleDateFormat dateFormat;

		/**
		 * True longitude in degrees, set by sunpos and read by sun_RA_dec.
		 */
		private double lon;

		private Date sunriseDate;
		private Date sunsetDate;
		
	    /**
	     * All results are computed in the constructor, so a SunCount is fully populated once it
	     * exists.
	     */
	    public SunCount(double lng,double lat,Date date,TimeZone timeZone) {
	    	this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    	this.count(lng,lat,date, timeZone);
		}     
		
	    /**
	     * Forward trig wrappers take degrees; the inverse ones below return degrees.
	     */
	    private static double Sind(double x ){return ( Math.sin( (x)*DEGRAD ) );}

	    private static double Cosd(double x ){return ( Math.cos( (x)*DEGRAD ) );}

	    private static double Tand(double x ){return ( Math.tan( (x)*DEGRAD ) );}

	    private static double Atand(double x ){return ( Math.atan(x)*RADEG);}

	    private static double Asind(double x ){return ( Math.asin(x)*RADEG);}

	    private static double Acosd(double x ){return ( Math.acos(x)*RADEG);}

	    private static double Atan2d(double y,double x ){return ( Math.atan2( y, x ) * RADEG );}

	    private static double Revolution(double x) {

	        // Folds any angle into [0, 360): 370 becomes 10, -10 becomes 350.
	        return(x - 360.0 * Math.floor(x / 360.0));

	    }

	    private static double Rev180(double x){

	        // Folds into [-180, 180): 190 becomes 190 - 360 × floor(1.03) = -170.
	        return(x - 360.0 * Math.floor(x / 360.0 + 0.5));

	    }

	    private static double GMST0(double d) {

	        double sidtim0;

	        // The constant is 180 plus the constant terms of w and M in sunpos, and the rate is
	        // the sum of their daily rates, so the angle tracks those same elements for day count
	        // d, in degrees within [0, 360).
	        sidtim0 = Revolution((180.0 + 356.0470 + 282.9404) +

	                             (0.9856002585 + 4.70935E-5) * d);
			
	        return sidtim0;

	    }
	    /*
	     * Parameters:    double d  Days since 2000 Jan 0.0 (negative before)
	     * Globals:       None
	     * Return value:  None
	     * Description:   Procedure for computing Sun position
	     */
	    private void sunpos(double d){
	        double eg;               // eccentric anomaly
	        
	        final double w            = 282.9404 + 4.70935E-5 * d;
	        final double e            = 0.016709 - 1.151E-9 * d;
	        final double M            = Revolution(356.0470 + 0.9856002585 * d);
	        
	        /*Compute mean elements*/
	        eg = M + RADEG * e *Sind(M) * (1 + e * Cosd(M));
	        
	        /*Compute true longitude and radius vector*/
	        final double x  = Cosd(eg) - e;
	        final double y  = Math.sqrt(1 - e*e) * Sind(eg);
	        // sr is the length of the (x, y) vector and V its angle; both reach sun_RA_dec only
	        // through fields.
	        sr  = Math.sqrt(x*x + y*y);
	        final double V  = Atan2d(y, x);
	        lon = V + w;
	        
	        // One subtraction is enough, since lon is only passed to Sind and Cosd, which ignore
	        // whole turns.
	        if (lon >= 360.0){
	            lon -= 360.0;
	        }
	    }


	    // Computes the Sun's RA and declination
	    private void sun_RA_dec( double d ){
	        // sunpos must run first because it sets sr and lon, which the rotation below reads.
	        sunpos(d);
	       // 轴倾角
	        double oblecl = 23.4393 - 3.563e-7 * d;
	        
	        double x,y,z;
	        x = sr * Cosd(lon);
	        y = sr * Sind(lon);
	        // Rotating about the x axis by oblecl: z takes the tilted part of y before y itself is
	        // rescaled, so both use the original y.
	        z = y * Sind(oblecl);
	        y = y * Cosd(oblecl);
	        
	        // sRA lies in (-180, 180]; sdec comes from atan2 with a non-negative second argument,
	        // so it stays within [-90, 90].
	        sRA = Atan2d(y,x);
	        sdec= Atan2d(z,Math.sqrt(x*x+y*y));
	    }

	    /**
	     * Name:    days_since_2000_Jan_0
	     * Type:    Function
	     * Purpose: Find number of days between the supplied date
	     *          and 2000 Jan 0.
	     * @param year
	     * @param month
	     * @param day
	     */
	    private static long Days_since_2000_Jan_0(int year,int month,int day) {
	        // Integer arithmetic with truncating division: (month + 9) / 12 is 0 for January and
	        // February and 1 from March. Example 2000-01-01: 734000 - 3500 + 30 + 1 - 730530 = 1;
	        // 2000-03-01 gives 61.
	        return (367L * year -
	                  ((year + (month + 9L) / 12L) * 7L) / 4L + (275L * month)/9L + day - 730530L);
	    }
		/**
		 * 计算
		 * @param lng
		 * @param lat
		 * @param date
		 * @param timeZone
		 */
		private void count(double lng,double lat,Date date,TimeZone timeZone){
			Calendar calendar = Calendar.getInstance(timeZone);
			calendar.setTime(date);
			// Whole hours of the zone's raw offset; integer division discards any remaining
			// minutes.
			int zoneDiff =  timeZone.getRawOffset() / (1000 * 60 * 60);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH ) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH );
			
			// Fills sunrise and sunset as decimal hours UT for the calendar day read in this zone.
			this.count(lng,lat,year, month, day);
			// Shifts to local hours and turns the fraction into minutes. Example: sunrise 22.5,
			// zoneDiff 8 gives hour (int)30.5 = 30 and min (int)(0.5 × 60) = 30; then hour > 24
			// turns 30 into 6, so the result is 06:30.
			int hour = (int) (sunrise + zoneDiff);
			int min = (int) ((sunrise - hour + zoneDiff) * 60.0);
			if(min < 0)
			{
				min = min + 60;
				hour--;
			}else if(min > 60)
			{
				min = min - 60;
				hour++;
			}
			if(hour > 24)
			{
				hour = hour - 24;
			}else if(hour < 0)
			{
				hour = 24 + hour;
			} 
			
			// Zero-pads to two digits so the string fits the HH:mm pattern.
			String tmphourS = hour < 10 ? String.format("0%d", hour) : String.format("%d", hour);
			String tmpminS = min < 10 ? String.format("0%d", min) : String.format("%d", min);
			this.sunriseString = tmphourS + ":" + tmpminS;
			
			// Same conversion as for sunrise, applied to sunset.
			hour = (int) (sunset + zoneDiff);
			min = (int) ((sunset - hour + zoneDiff) * 60.0);
			if(min < 0)
			{
				min = min + 60;
				hour--;
			}else if(min > 60)
			{
				min = min - 60;
				hour++;
			} 
			if(hour > 24)
			{
				hour = hour - 24;
			}else if(hour < 0)
			{
				hour = 24 + hour;
			} 
			tmphourS = hour < 10 ? String.format("0%d", hour) : String.format("%d", hour);
			tmpminS = min < 10 ? String.format("0%d", min) : String.format("%d", min);
			this.sunsetString = tmphourS + ":" + tmpminS;
			
			// The formatter takes the target zone before parsing so HH:mm is read as local time
			// there; the unpadded month and day still parse through the numeric pattern fields.
			this.dateFormat.setTimeZone(timeZone);
			String sunriseDateString = String.format("%d-%d-%d %s", year, month, day, this.sunriseString);
			try {
				this.sunriseDate = this.dateFormat.parse(sunriseDateString);
			} catch (Exception e) {
			}
			
			String sunsetDateString = String.format("%d-%d-%d %s", year, month, day, this.sunsetString);
			try {
				this.sunsetDate = this.dateFormat.parse(sunsetDateString);
			} catch (Exception e) {
			}
		}
		
	    //计算日出日落时间
	    private void count(double lng, double lat, int year,int month,int day)
	    {
	    	// The day count is moved 0.5 day to noon and then by -lng/360 days toward local noon;
	    	// at 90° east that is 0.25 day earlier.
	    	double d = Days_since_2000_Jan_0(year, month, day);
	    	/*Use 12:00 (midday) to minimise rounding errors */
	        //选择12:00为了最小化rounding errors
	        d = d + 0.5 - lng / 360.0;
	        
	        // 恒星时
	        final double sidtime = Revolution( GMST0(d) + 180.0 + lng);
	        
	        // 高度
	        final double altit = -0.5833333333333334;
	        /* and compute RA, dec, r and minimum altitude */
	        // 计算RA，倾角，半径
	        sun_RA_dec( d );

	        // tsouth is the time of solar noon in hours UT; Rev180 keeps the angle within ±180
	        // degrees before it is turned into hours.
	        double tsouth = 12.0 - Rev180(sidtime - sRA) / 15.0 ;
	        // 太阳视半径
	        final double sradius = 0.2666 / sr;
	        
	        /* 计算时间：Compute the times */

	        final double cost=(Sind(altit-sradius)-Sind(lat)*Sind(sdec))/(Cosd(lat)*Cosd(sdec));
	        // cost is the cosine of the hour angle at which the altitude altit - sradius is
	        // reached; outside [-1, 1] no such angle exists. cost >= 1 gives t = 0, so sunrise and
	        // sunset both equal tsouth; cost <= -1 gives t = 12, spanning 24 hours around tsouth.
	        if (cost >= 1.0) {
	            t = 0.0;
	        }else if (cost <= -1.0) {
	            t = 12.0;
	        }else {
	            // Acosd returns degrees and the hour angle advances 15 degrees per hour, so t is
	            // in hours; e.g. 90° gives t = 6, placing rise and set 6 hours either side of
	            // tsouth.
	            t = Acosd(cost)/15;
	        }
	        // 日出
	        this.sunrise = tsouth-t;
	        // 日落
	        this.sunset  = tsouth+t;
	    }
	    
	}


	// 日出日落状态
	public enum SunriseState {
		/**
		 * 日出之前
		 */
		SunStateBefore,
		/**
		 * 日出之间
		 */
		SunStateAmong,
		/**
		 * 日出之后
		 */
		SunStateEnd
	};
	
	
	
}
