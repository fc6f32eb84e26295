/*
 * Holds the request paths appended to the service base URL, the app id, and the names of the
 * timestamp and signature query parameters that Http adds in perfectQueryMap and strips in
 * filterUrl.
 */
package cn.jalvonex.youziweather.contract.model.http;

/**
 * Function: 网络请求接口URL
 */
public class HttpURL {

    public final static String appconfig = "android/appconfig";//提交手机信息接口
    public final static String status = "android/status";//手机状态报告接口
    public final static String hotgid = "android/hotgid";//热点城市gid获取接口
    public final static String hotcities = "android/hotcities";//热点城市详细信息接口
    public final static String warningInfo = "android/warning_info";//预警详情接口
    public final static String warningList = "android/warning_list_gid";//预警列表接口
    public final static String queryCity = "android/query";//城市模糊搜索接口
    public final static String aqiInfo = "android/aqi_info";
    public final static String cityInfo = "android/cityinfo";
    public final static String forecast = "android/forecast";
    public final static String setNotice = "android/set_notice";


    /**
     * 参数采用二进制处理调用接口
     */
    public final static boolean isjson = false;

    /**
     * Sent as the aid parameter on every request built through perfectQueryMap, so it is also
     * among the signed values.
     */
    public final static String APP_ID = "7";

    /**
     * 时间戳参数 秒
     */
    public final static String TIME_STAMP = "e";

    /**
     * 签名参数名
     * */
    public final static String SECRET_KEY = "key";
}
