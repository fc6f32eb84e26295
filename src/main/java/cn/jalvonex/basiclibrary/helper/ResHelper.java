/*
 * Static helpers that read display, device, SIM, package and configuration data from an Android
 * Context. Most methods check the Context or system service for null and fall back to null, 0, -1
 * or an empty string. getVersionName and getVersionCode both go through getPackageInfo, and
 * getPhoneInfo reuses getVersionName for type 4. rxPropertie wraps getPropertie so the asset read
 * runs on an IO scheduler and the value is delivered on the main thread.
 */
package cn.jalvonex.basiclibrary.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** 
 *  android 资源管理类
 */
public class ResHelper {
	
	
	/**
	 * px转dp
	 * @param px
	 * @return dp
	 */
	public static float pxToDp(Context ctx, float px) {
		// Divides by the density factor; at density 2.0, 30 px gives 15 dp. The Context is not
		// null-checked here, unlike getDensity.
		return px / ctx.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * dp转px
	 * @param dp
	 * @return px
	 */
	public static float dpToPx(Context ctx, float dp) {
		// For DIP units applyDimension multiplies by the density, so at density 2.0, 15 dp gives
		// 30 px; this is the inverse of pxToDp.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}
	
	/**
	 * 获取显示密度
	 * @param ctx Context对象
	 * @return 显示密度,若失败则返回0.0f
	 */
	public static float getDensity(Context ctx) {
		float density = 0.0f;
		if (null != ctx) {
			DisplayMetrics dMetrics = ctx.getResources().getDisplayMetrics();
			density = dMetrics.density;
		}
		return density;
	}
	
	/**
	 * 获得字体显示时的显示密度,默认是纯像素显示
	 * @param ctx Context对象
	 * @return 字体显示时的显示密度,若失败则返回0.0f
	 */
	public static float getScaledDensity(Context ctx) {
		float scaledDensity = 0.0f;
		if (null != ctx) {
			DisplayMetrics dMetrics = ctx.getResources().getDisplayMetrics();
			// scaledDensity also includes the user's font-size setting, so it can differ from
			// density.
			scaledDensity = dMetrics.scaledDensity;
		}
		return scaledDensity;
	}
	
	/**
	 * 获取屏幕信息
	 * @param ctx Context对象
	 * @return 屏幕信息(其中请注意floatArray[0]为宽度,floatArray[1]为高度)
	 */
	public static float[] getScreenParams(Context ctx) {
		if(ctx == null){
			Logdog.w("getScreenParams: Context object is null!");
			return null;
		}
		Resources resources = ctx.getResources();
		if(resources == null){
			Logdog.w("getScreenParams: Resources object is null!");
			return null;
		}
		// Each step that can return null ends the method with null before the array is built.
		DisplayMetrics dMetrics = resources.getDisplayMetrics();
		if(dMetrics == null){
			Logdog.w("getScreenParams: DisplayMetrics object is null!");
			return null;
		}
		float heightWidth[] = new float[2];
		heightWidth[0] = dMetrics.widthPixels;
		heightWidth[1] = dMetrics.heightPixels;
		return heightWidth;
	}
	
	/**
	 * 获取当前连接的wifi的MAC地址
	 * @param ctx Context对象
	 * @return MAC地址
	 */
	public static String getMACAddress(Context ctx) {
		String macAddr = null;
		if (null != ctx) {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			if (null != wifiMgr) {
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				if (null != wifiInfo) {
					// Stays null if the Context, the WifiManager or the connection info is
					// missing.
					macAddr = wifiInfo.getMacAddress();
				}
			}
		}
		return macAddr;
	}
	
	public static String getDeviceId(Context ctx) {
		if (ctx != null) {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Returns whatever TelephonyManager reports; null is returned only when the
				// Context or the service is missing.
				return tm.getDeviceId();
			}
		}
		return null;
	}
	/**
     * 根据类别读取手机信息
     * @param type 1、IMEI； 2、系统版本；3、手机型号;4、版本名
     * @return 相应的信息
     */
    public static String getPhoneInfo(Context context, int type){
	    // The empty string is kept for a null Context and for any type outside 1–4; type 4 can
	    // still yield null from getVersionName.
	    String phoneInfo = "";
	    if (context != null) {
	    	switch(type){
		    case 1 : {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneInfo = tm.getDeviceId();
                break;
            }
		    case 2 : phoneInfo = Build.VERSION.RELEASE; break;
		    case 3 : phoneInfo = Build.MODEL; break;
		    case 4:
		    	phoneInfo = getVersionName(context);
		    	break;
	    	}
	    }
	    return phoneInfo;
    }
    /**
     * 读取SIM信息状态
     * @param context
     * @return
     */
    public static String readSIMCardStatus(Context context){
    	if(context==null){
    		// A null Context yields the same label as SIM_STATE_UNKNOWN.
    		return "未知状态";
    	}
        String IMSI; 
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
        switch (telephonyManager.getSimState())
        {
            case TelephonyManager.SIM_STATE_ABSENT:
                IMSI = "无卡";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                IMSI = "未知状态";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                IMSI = "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            	IMSI = "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            	IMSI = "需要PUK解锁";
                break;
            // Every SIM state not listed above, including the ready state, maps to the default
            // label.
            default:
            	IMSI = "正常"; 
            	break;
        }
        return IMSI;
    }
	public static rx.Observable<String> rxPropertie(final Context context,final String key) {
		// just captures the Context now; the filter drops a null one, so the stream then completes
		// without emitting. The map runs getPropertie on an IO thread, and a missing key yields
		// null as the item.
		return rx.Observable.just(context)
				.filter(new rx.functions.Func1<Context,Boolean>() {
					@Override
					public Boolean call(Context ctx) {
						return ctx!=null;
					}
				})
				.map(new rx.functions.Func1<Context,String>() {
					@Override
					public String call(Context ctx) {
						return getPropertie(ctx,key);
					}
				})
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}
	public static String getPropertie(Context  context,String key) {
		String  configValue = "";	
		try{
			Properties prop = new Properties();
			// The asset is opened and parsed again on every call, with nothing cached; an
			// IOException, including a missing file, leaves the empty string, while an absent key
			// makes getProperty return null.
			InputStream in = context.getAssets().open("config.properties");
			if(in!=null) {
				prop.load(in);
				in.close();
				configValue =prop.getProperty(key);
			}
		}catch(IOException e) {
		}
		return configValue;
	}


    /**
	 * 获取版本名
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		// null when getPackageInfo cannot supply package data.
		PackageInfo packageInfo = getPackageInfo(ctx);
		if (packageInfo != null) {
			return packageInfo.versionName;
		}
		return null;
	}
	
	/**
	 * 获取版本号
	 * @param ctx
	 * @return
	 */
	public static int getVersionCode(Context ctx) {
		PackageInfo packageInfo = getPackageInfo(ctx);
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		// -1 marks that package data could not be read.
		return -1;
	}
	
	/**
	 * 获取版本信息
	 * @param ctx
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context ctx) {
		if (ctx == null) {
			return null;
		}
		PackageManager pkgManager = null;
		String pkgName = null;
		PackageInfo packageInfo = null;
		// Any exception from the package lookup, such as an unknown package name, is swallowed and
		// ends in null.
		try {
			pkgManager = ctx.getPackageManager();
			if (pkgManager == null) {
				return null;
			}
			pkgName = ctx.getPackageName();
			if(TextUtils.isEmpty(pkgName)){
				return null;
			}
			// Flags 0 request the basic record only, without optional sections such as activities
			// or permissions.
			packageInfo = pkgManager.getPackageInfo(pkgName, 0);
			if (packageInfo != null) {
				return packageInfo;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
