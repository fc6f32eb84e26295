/*
 * Declares the Retrofit GET endpoints of the weather service, with each path taken from an HttpURL
 * constant and query parameters from a map. Apart from the callback overload, each method returns
 * an RxJava Observable of the parsed entity, so the request runs only when it is subscribed.
 * APPManager passes Http.perfectQueryMap(null) as the map.
 */
package cn.jalvonex.youziweather.contract.model.http;

import cn.jalvonex.youziweather.entity.AppConfig;
import cn.jalvonex.youziweather.entity.AppfactoryStatus;
import cn.jalvonex.youziweather.entity.AqiInfo;
import cn.jalvonex.youziweather.entity.CityInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.HotCities;
import cn.jalvonex.youziweather.entity.Hotgid;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface WeatherApi {
    @GET(HttpURL.appconfig)
    Observable<AppConfig> getAppConfig(@QueryMap Map<String, String> maps);

    @GET(HttpURL.status)
    Observable<AppfactoryStatus> getStatus(@QueryMap Map<String, String> maps);

    /**
     * Overload on the same status path as the method above, taking a Retrofit Callback and
     * returning nothing instead of an Observable.
     */
    @GET(HttpURL.status)
    void getStatus(@QueryMap Map<String, String> maps, Callback<Response> callback);

    @GET(HttpURL.hotgid)
    Observable<Hotgid> getHotgid(@QueryMap Map<String, String> maps);

    @GET(HttpURL.cityInfo)
    Observable<CityInfo> getCityInfo(@QueryMap Map<String, String> maps);

    @GET(HttpURL.aqiInfo)
    Observable<AqiInfo> getAqiInfo(@QueryMap Map<String, String> maps);

    @GET(HttpURL.forecast)
    Observable<Forecast> getForecast(@QueryMap Map<String, String> maps);

    @GET(HttpURL.warningInfo)
    Observable<WarningInfo> getWarningInfo(@QueryMap Map<String, String> maps);

    @GET(HttpURL.warningList)
    Observable<WarningList> getWarningList(@QueryMap Map<String, String> maps);

    @GET(HttpURL.hotcities)
    Observable<HotCities> getHotCities(@QueryMap Map<String, String> maps);

    /**
     * The only endpoint whose result is a list, here of WCity entities.
     */
    @GET(HttpURL.queryCity)
    Observable<List<WCity>> queryCity(@QueryMap Map<String, String> maps);
}
