/*
 * Receives fixes from the AMap location SDK and turns a usable fix into the app's location city.
 * The district is used as the city name when present. On success it stops locating, hands a new
 * WCity to WCityManager and passes the coordinates to AFClick. A fix without a name is counted,
 * and from the second such fix on the location city is set to null and locating stops. A null fix
 * sets the location city to null at once but does not stop locating.
 */
package cn.jalvonex.youziweather.contract.model;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.contract.model.manager.LocateManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;

public class AMapLocationChanged implements AMapLocationListener {
    private static SimpleDateFormat sdf = null;
    private int retryCount = 0;

    @Override
    public void onLocationChanged(AMapLocation location) {
        StringBuffer sb = new StringBuffer();
        if (location != null) {
            String cityName = location.getCity();
            if (!TextUtils.isEmpty(location.getDistrict())) {
                cityName = location.getDistrict();
            }
            // Joining a double with "" gives text such as "116.4", never an empty string, so only
            // an empty cityName can fail the check below.
            String lng = location.getLongitude() + "";
            String lat = location.getLatitude() + "";
            String country = location.getCountry();
            String province = location.getProvince();
            String addr = location.getAddress();

            if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(cityName)) {
                // 连续两次定位无效后放弃定位
                retryCount++;
                // The count is per listener instance, so the first bad fix only logs and waits for
                // the next one.
                if (retryCount >= 2) {
                    WCityManager.get().initLocationCity(null);
                    LocateManager.get().stopLocate();
                }
                LocateManager.printLocationInfo(location, sb);
                Logdog.e("onLocationChanged-fail", "retryCount: " + retryCount, sb.toString());
            }else{
                Logdog.e("onReceiveLocation-定位成功", "cityName: " + cityName, "lng: " + lng, "lat: " + lat, "addr: " + addr);
                LocateManager.get().stopLocate();
                WCity locationCity = new WCity(cityName,lng,lat,addr);
                WCityManager.get().initLocationCity(locationCity);
                AFClick.setLocationInfo(Float.parseFloat(lat), Float.parseFloat(lng), country, province, cityName);
            }
        } else {
            sb.append("定位失败，loc is null");
            WCityManager.get().initLocationCity(null);
        }
    }

}
