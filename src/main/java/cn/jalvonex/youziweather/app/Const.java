/*
 * Holds app-wide constants: a weather key, two cache expiry lengths, the XGPUSH values, and two
 * mutable static fields (isRestart and XGPUSH_TOKEN) that any code can reassign.
 */
package cn.jalvonex.youziweather.app;

/**
 * 系统常量类，用来配置项目必要的常量参数
 */
public class Const {
    public static final String WEATHER_KEY = "YOUR_WEATHER_KEY";
    public static boolean isRestart = false;
    public static final long EXPIRE= 7200_000L;
    public static final long EXPIRE_HOT_CITY= 7200_000L;
    public static String XGPUSH_TOKEN;
    public static final long XGPUSH_ACCESS_ID = 0L;
    public static final String XGPUSH_ACCESS_KEY = "YOUR_XGPUSH_ACCESS_KEY";
    public static final String XGPUSH_SECRET_KEY = "YOUR_XGPUSH_SECRET_KEY";

}
