/*
 * Reads screen size and density from Resources.getSystem(), which gives the device's default
 * display metrics independent of any Context, and converts dp and sp to pixels.
 */
package cn.jalvonex.youziweather.helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 获取手机屏幕宽高的辅助类
 */
public class DisplayHelper {

	public static int width() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int height() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static float density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}
	 public static float scaleDensity(){
		 return Resources.getSystem().getDisplayMetrics().scaledDensity;
	 };

	public static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}
	
	/**
	 * Truncates while dp2px rounds: with scaledDensity and density both 2.75, sp(14) gives 38 from
	 * 38.5, and dp2px(3) gives 8 from 8.25.
	 */
	public static  int sp(int textsize){
		return (int) (scaleDensity()*textsize);
	}
	public static int dp2px(final int dp) {
		return Math.round(density() * dp);
	}

}
