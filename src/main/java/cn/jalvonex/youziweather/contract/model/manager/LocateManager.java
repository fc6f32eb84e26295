/*
 * Runs AMap location updates through one shared manager. initLocation stops any previous client,
 * builds a new AMapLocationClient with an AMapLocationChanged listener and the default option,
 * then starts it; stopLocate destroys the client and clears both fields. isLocationOK is a plain
 * flag that other code sets and reads. The static helpers write a readable summary of an
 * AMapLocation into a StringBuffer and format times through one shared SimpleDateFormat.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jalvonex.youziweather.contract.model.AMapLocationChanged;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocateManager {
    /**
     * Created on the first get() call and kept for the life of the process.
     */
    private static LocateManager instance;
    public AMapLocationClient amapClient;
    public AMapLocationListener amapLocationListener;
    /**
     * Not changed by anything in this class; it only holds the value passed to setLocationOK.
     */
    private boolean isLocationOK = false;
    private LocateManager() {
    }

    public static LocateManager get(){
        if (instance == null){
            synchronized (LocateManager.class){
                if (instance == null){
                    instance = new LocateManager();
                }
            }
        }
        return instance;
    }
    /**
     * A null context leaves amapClient null, so the following startLocate does nothing.
     */
    private void initLocationManager(Context context){
        if (context != null){
            amapClient = new AMapLocationClient(context);
            amapLocationListener = new AMapLocationChanged();
            amapClient.setLocationListener(amapLocationListener);
            // The option is applied before startLocate runs, so the first fix already uses these
            // settings.
            amapClient.setLocationOption(getDefaultOption());
        }
    }

    /**
     * Each call stops the previous client, then builds a new client and listener.
     */
    public static void initLocation(Context context){
        get().stopLocate();
        get().initLocationManager(context);
        get().startLocate();
    }

    public void startLocate(){
        if (amapClient != null){
            amapClient.startLocation();
        }
    }
    /**
     * Destroys the client and drops it, so startLocate does nothing until initLocation runs again.
     */
    public void stopLocate(){
        if (amapClient != null){
            amapClient.stopLocation();
            amapClient.unRegisterLocationListener(amapLocationListener);
            amapClient.onDestroy();
            amapClient = null;
            amapLocationListener = null;
        }
    }

    public boolean isLocationOK() {
        return isLocationOK;
    }

    public void setLocationOK(boolean locationOK) {
        isLocationOK = locationOK;
    }

    private static SimpleDateFormat sdf = null;
    /**
     * Builds continuous high-accuracy updates: onceLocation is false, so results keep arriving at
     * the set interval until stopLocate runs.
     */
    private  AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        // In milliseconds, so the network request times out after 30 seconds.
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        // In milliseconds, so a continuous client reports about every 2 seconds.
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is a static setting, so it applies to every AMap client in the
        // process, not only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }
    /**
     * When GPS is off this opens the location source settings screen; the context must be able to
     * start an activity.
     */
    public void openGPSSettings(Context context) {
        LocationManager alm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // If the GPS provider is already on, only a short toast is shown and the settings screen
        // is not opened.
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "GPS模块正常", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Uses the platform LocationManager rather than the AMap client: it picks the best enabled
     * provider for the criteria, reads its last known location, and registers a listener whose
     * callbacks are empty.
     */
    private void getLocation(Context context) {
        LocationManager  locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //高精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true); //允许产生花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

        // Passing true limits the choice to providers that are currently enabled.
        String bestProvider = locationManager.getBestProvider(criteria, true);//获取最佳定位提供者
        Location location = locationManager.getLastKnownLocation(bestProvider); //获取最近一次的位置
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Updates are requested no more often than every 100000 ms (100 seconds) and only after a
        // move of at least 500 metres.
        locationManager.requestLocationUpdates(bestProvider,100000, 500, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {  }
            @Override
            public void onProviderEnabled(String provider) { }
            @Override
            public void onProviderDisabled(String provider) {  }
        });
    }

    /**
     * Appends comma-separated "label: value" pairs to sb; the callback time is appended on both
     * the success and the failure path.
     */
    public static void printLocationInfo(AMapLocation amapLocation, StringBuffer sb) {
        // Error code 0 marks a successful fix in AMap; any other code selects the error fields
        // instead of the position fields.
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            sb.append("定位成功" + ", ");
            sb.append("定位类型: " + amapLocation.getLocationType() + ", ");
            sb.append("经    度    : " + amapLocation.getLongitude() + ", ");
            sb.append("纬    度    : " + amapLocation.getLatitude() + ", ");
            sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + ", ");
            sb.append("提供者    : " + amapLocation.getProvider() + ", ");

            sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + ", ");
            sb.append("角    度    : " + amapLocation.getBearing() + ", ");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数    : " + amapLocation.getSatellites() + ", ");
            sb.append("国    家    : " + amapLocation.getCountry() + ", ");
            sb.append("省         : " + amapLocation.getProvince() + ", ");
            sb.append("市          : " + amapLocation.getCity() + ", ");
            sb.append("城市编码 : " + amapLocation.getCityCode() + ", ");
            sb.append("区          : " + amapLocation.getDistrict() + ", ");
            sb.append("区域 码   : " + amapLocation.getAdCode() + ", ");
            sb.append("地    址    : " + amapLocation.getAddress() + ", ");
            sb.append("兴趣点    : " + amapLocation.getPoiName() + ", ");
            //定位完成的时间
            sb.append("定位时间: " + formatUTC(amapLocation.getTime(), "yyyy-MM-dd HH:mm:ss") + ", ");
        } else {
            //定位失败
            sb.append("定位失败" + ", ");
            sb.append("错误码:" + amapLocation.getErrorCode() + ", ");
            sb.append("错误信息:" + amapLocation.getErrorInfo() + ", ");
            sb.append("错误描述:" + amapLocation.getLocationDetail() + ", ");
        }
        //定位之后的回调时间
        sb.append("回调时间: " + formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ", ");
    }

    /**
     * One static SimpleDateFormat is shared: the first call creates it with the given pattern and
     * later calls switch it with applyPattern, so each call formats with its own pattern. An empty
     * pattern becomes "yyyy-MM-dd HH:mm:ss". If creating the formatter throws, sdf stays null and
     * the method returns "NULL". The formatter uses the device's default time zone, so the text
     * shows local time.
     */
    public static String formatUTC(long l, String strPattern) {
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }

        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(strPattern);
        }
        return sdf == null ? "NULL" : sdf.format(l);
    }

}
