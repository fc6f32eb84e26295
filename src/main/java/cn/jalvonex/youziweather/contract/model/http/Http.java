/*
 * Owns one OkHttp client and one Retrofit instance per process, built on first use with a
 * MessagePack converter, an RxJava call adapter and the host from APPManager as base URL. The
 * WeatherApi service is created lazily from that Retrofit; updateBaseUrl swaps the Retrofit for a
 * new base URL and rebuilds the service right away. The static helpers prepare request parameters:
 * perfectQueryMap adds the common app and device values, a timestamp and a signature from
 * getSecretKey; getUrlParamsByMap turns the result into an encoded query string; filterUrl
 * rebuilds a URL without the timestamp and signature.
 */
package cn.jalvonex.youziweather.contract.model.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.Library.AFClick.Utility.AFDeviceHelp;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.contract.model.manager.APPManager;
import cn.jalvonex.youziweather.helper.Sha1;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Function:(网络请求相关)——单例模式
 */
public class Http {
    private Retrofit retrofit;
    private WeatherApi weatherApi;
    /**
     * Built once in createRetrofit and shared by every Retrofit made later, so a base URL change
     * keeps the same timeouts and disk cache.
     */
    private OkHttpClient client;

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public WeatherApi getWeatherApi() {
        // Created on first request and kept until resetWeatherApi clears it after a base URL
        // change.
        if(weatherApi == null){
            weatherApi = create(WeatherApi.class);
        }
        return weatherApi;
    }

    /**
     * The first get() builds the client and Retrofit here, which needs AppFactory.APP for the
     * cache directory and APPManager for the hostname.
     */
    private Http(){
        retrofit = createRetrofit();
    }

    private static volatile Http instance;

    /**
     * Double-checked lazy init on a volatile field, as APPSetting.get.
     */
    public static Http get(){
        if(instance == null){
            synchronized (Http.class){
                if(instance ==null){
                    instance = new Http();
                }
            }
        }

        return instance;
    }


    /**
     * 创建Retrofit对象
     * @return
     */
    private Retrofit createRetrofit(){
        //创建httpClient，指定Cash路径，大小
        OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(true).followSslRedirects(true)
                .connectTimeout(25000, TimeUnit.MILLISECONDS)          // 连接超时
                .writeTimeout(25000, TimeUnit.MILLISECONDS)            // 写超时
                .readTimeout(30000,TimeUnit.MILLISECONDS)            // 读超时
                .retryOnConnectionFailure(false)                  // 失败后不进行重连
                .cache(new Cache(new File(AppFactory.APP.getExternalCacheDir(), "HttpCache"), 20971520));

        // Timeouts are 25 s to connect or write and 30 s to read, with no automatic retry; the
        // disk cache holds up to 20971520 bytes, that is 20 × 1024 × 1024, in the HttpCache folder
        // of the external cache directory.
        client = builder.build();

        //创建Retrofit
        return getRetrofitBuild(APPManager.sharedInstance().getHostname());
    }


    /**
     * 获取Retrofit
     * @param baseUrl
     * @return
     */
    @NonNull
    private Retrofit getRetrofitBuild(String baseUrl) {
        // Assigns the field as well as returning it, which is what lets updateBaseUrl replace the
        // shared Retrofit by calling this alone.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MsgpackConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit;
    }

    /**
     * 重置WeatherApi
     */
    private void resetWeatherApi() {
        weatherApi = null;
        // Recreates the service from the Retrofit just built; callers still holding the previous
        // WeatherApi keep the previous base URL.
        weatherApi();
    }


    /**
     * 指定ApiService返回相应的Api操作类
     * @param service
     * @param <T>
     * @return
     */
    public <T> T create(Class<T> service) {
        if (service == null) {
            throw new NullPointerException("http interface Service not null!");
        }

        return retrofit.create(service);
    }

    /**
     * 更新服务器地址
     * @param baseUrl
     */
    public static synchronized void updateBaseUrl(String baseUrl){
        get().getRetrofitBuild(baseUrl);
        get().resetWeatherApi();

        // Logged once both the Retrofit and the WeatherApi have been replaced; because the method
        // is static synchronized, two base URL updates never interleave.
        Logdog.i("updateBaseUrl", "baseUrl: " + baseUrl);
    }

    /**
     * 提供静态方法获取WeatherApi
     * @return
     */
    public static WeatherApi weatherApi(){
        return get().getWeatherApi();
    }


    /**
     * 加工QueryMap
     * @param params
     * @return
     */
    public static Map<String, String> perfectQueryMap(Map<String, String> params){
        return perfectQueryMap(params,null);
    }

    /**
     * 加工QueryMap
     * @param params
     * @param postbytes 二进制
     * @return
     */
    public static Map<String, String> perfectQueryMap(Map<String, String> params,byte[] postbytes){
        // A null map is replaced by a new HashMap; a given map is changed in place and returned,
        // and caller entries with the same names are overwritten.
        if (params == null) params = new HashMap<>();
        params.put("aid", HttpURL.APP_ID);
        params.put("v", ""+AppFactory.getVersionName());
        params.put("did", ""+ AFClick.getDeviceID());
        params.put("manufacturer", ""+ AFDeviceHelp.sharedInstance().getManufacturer());
        params.put("osver", ""+ AFDeviceHelp.sharedInstance().getOsver());

        long timeStamp = System.currentTimeMillis() / 1000;
        // Seconds, e.g. 1234567 ms gives 1234. It is put in before signing, so the signature
        // covers it, while the key entry itself is added only after getSecretKey returns and is
        // not part of its own input.
        params.put(HttpURL.TIME_STAMP, "" + timeStamp);

        // 生成key
        params.put(HttpURL.SECRET_KEY, ""+ getSecretKey(params,postbytes));

        Logdog.i("perfectQueryMap", "Params: " + params);

        return params;
    }

    /**
     * 生成秘钥
     * @param queryMap
     * @return
     */
    public static String getSecretKey(Map<String,String> queryMap,byte[] postbytes){
        if(queryMap == null)
            return "";

        List<Map.Entry<String,String>> encoded = new ArrayList<Map.Entry<String,String>>(queryMap.entrySet());
        Collections.sort(encoded, new Comparator<Map.Entry<String,String>>() {
            @Override
            public int compare(Map.Entry<String,String> o1, Map.Entry<String,String> o2) {
                if(o1 == null || o2 == null)
                    return -1;
                if(TextUtils.isEmpty(o1.getKey()) || TextUtils.isEmpty(o2.getKey()))
                    return -1;

                // Keys compare by String.compareTo, i.e. by UTF-16 code unit, so uppercase keys
                // sort before lowercase ones.
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        StringBuffer secretValue = new StringBuffer();
        // Only values are joined, with no keys or separators, and empty or null values add
        // nothing; e.g. {v=2.0, aid=7} sorts to aid, v and gives "72.0".
        for (Map.Entry<String,String> item : encoded) {
            String value = item.getValue();
            value = TextUtils.isEmpty(value) ? "" : value;
            secretValue.append(value);
        }

        // 所有的数据排序，前值，二进制数据都采用字节拼接，由Sha1.hmacSha1来操作
        byte[] secretValuebytes = secretValue.toString().getBytes();
        byte[] resultbytes;
        // A non-empty body is appended after the value bytes, in that order, before the HMAC-SHA1
        // is computed.
        if(postbytes != null && postbytes.length > 0){
            resultbytes = addBytes(secretValuebytes,postbytes);
        }else{
            resultbytes = secretValuebytes;
        }
        return Sha1.hmacSha1(resultbytes, "YOUR_HMAC_SECRET");
    }

    /**
     * 组合两个数组(注意两个数组的顺序)
     * @param data1
     * @param data2
     * @return
     */
    private static byte[] addBytes(byte[] data1, byte[] data2) {
        // The result is data1 then data2, e.g. {1,2} and {3} give {1,2,3}.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }


    /**
     *   encode
     * @param value
     * @return
     */
    public static String valueEncode(String value) {
        // Null or empty input gives "", and so does any encoding exception, which is swallowed;
        // e.g. "a b&c" becomes "a+b%26c".
        String result = "";
        if (TextUtils.isEmpty(value)) {
            return result;
        }
        try {
            result = URLEncoder.encode(
                    new String(value.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 处理URL(去除参数) e key 参数
     * @param url
     * @return
     */
    public static String filterUrl(HttpUrl url){
        if(url == null)
            return null;

        int querySize = url.querySize();
        StringBuffer newUrl = new StringBuffer();
        newUrl.append(url.scheme()).append("://")
                .append(url.host()).append(":").append(url.port())
                .append(url.encodedPath()).append("?");

        for(int i=0;i<querySize;i++){
            String queryKey = url.queryParameterName(i);
            String queryValue = url.queryParameterValue(i);
            //FILT e,key
            if(HttpURL.TIME_STAMP.equals(queryKey) || HttpURL.SECRET_KEY.equals(queryKey)){
                continue;
            }

            newUrl.append(queryKey).append("=").append(queryValue);
            if(i<querySize -1){
                newUrl.append("&");
            }
        }

        return newUrl.toString();
    }

    /**
     * 按照字段顺序拼接每一个参数(参数经过URL编码)
     * @param reqParams
     * @return
     */
    public static String getUrlParamsByMap(Map<String, String> reqParams,byte[] postbytes) {
        if (reqParams == null)
            return "";

        // A null map returns "" above without any common parameters; otherwise the map is filled
        // and signed before being serialised.
        reqParams = perfectQueryMap(reqParams,postbytes);
        StringBuffer sb = new StringBuffer();

        for (Map.Entry<String, String> entry : reqParams.entrySet()) {
            // Values are URL-encoded but keys are written as they are; the pair order follows the
            // map's own iteration order, not the sorted order used for signing.
            sb.append(entry.getKey() + "=" + toURLEncoded(entry.getValue()));
            sb.append("&");
        }

        String paramsStr = sb.toString();

        if (paramsStr.endsWith("&") && paramsStr.length() > 1) {// 去除最后一个&
            paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
        }

        return paramsStr;
    }

    /**
     * URL编码
     * @param value
     * @return
     */
    public static String toURLEncoded(String value) {
        // Same encoding as valueEncode, with null or empty input and any exception both giving "".
        if (value == null || value.equals("")) {
            return "";
        }

        String result = "";

        try {
            result = URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
        return result;
    }
}
