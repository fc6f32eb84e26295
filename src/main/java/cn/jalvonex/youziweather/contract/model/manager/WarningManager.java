/*
 * Builds RxJava Observables that fetch a warning list, by gid or by latitude and longitude, and
 * the details of one warning, from the weather HTTP API, through a lazily created singleton. Each
 * convenience overload packs its arguments into a new query map and hands it to the map-based
 * overload. That overload wraps the map in Observable.just and flatMap, so the API call is only
 * built when someone subscribes, on whatever scheduler the caller picks with subscribeOn.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * desc : 预警信息管理
 */
@SuppressWarnings("all")
public class WarningManager {

    public static final String INTENT_TYPE = "WarningType";
    public static final String DATA_NORMAL = "WeatherWarningList";
    public static final String DATA_PUSH = "XGPushContent";
    public static final int INTENT_TYPE_NORMAL = 0;
    public static final int INTENT_TYPE_PUSH = 1;

    private static WarningManager instance;
    private WarningManager() {
    }

    /**
     * Creates the one instance on the first call. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static WarningManager get() {
        if (instance == null) {
            synchronized (WarningManager.class) {
                if (instance == null) {
                    instance = new WarningManager();
                }
            }
        }
        return instance;
    }


    public Observable<WarningList> getWarningListFromHttp(String gid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        return getWarningListFromHttp(params);
    }

    public Observable<WarningList> getWarningListFromHttp(String lat, String lng) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lng", lng);
        return getWarningListFromHttp(params);
    }

    public Observable<WarningList> getWarningListFromHttp(Map<String, String> params) {
        // Building the request inside flatMap delays it until subscription. If building it throws,
        // the exception reaches the subscriber as onError instead of escaping this method.
        return Observable.just(params)
                .flatMap(new Func1<Map<String, String>, Observable<WarningList>>() {
                    @Override
                    public Observable<WarningList> call(Map<String, String> stringMap) {
                        //构建接口
                        return Http.weatherApi().getWarningList(Http.perfectQueryMap(stringMap));
                    }
                });
    }

    //获得预警信息
    public Observable<WarningInfo> getWarningInfoFromHttp(String warningid) {
        Map<String, String> params = new HashMap<>();
        params.put("warningid", warningid);
        return getWarningInfoFromHttp(params);
    }


    public Observable<WarningInfo> getWarningInfoFromHttp(Map<String, String> params) {
        return Observable.just(params)
                .flatMap(new Func1<Map<String, String>, Observable<WarningInfo>>() {
                    @Override
                    public Observable<WarningInfo> call(Map<String, String> stringMap) {
                        //构建接口
                        try {
                            // Unlike the list query, this one catches exceptions thrown while
                            // building the request. It logs them and emits an empty WarningInfo,
                            // so the subscriber gets onNext instead of onError. Errors that the
                            // returned Observable emits later are not caught here.
                            return Http.weatherApi().getWarningInfo(Http.perfectQueryMap(stringMap));
                        } catch (Exception e) {
                            Logdog.e("getWarningInfoFromHttp", e);
                            return Observable.just(new WarningInfo());
                        }
                    }
                });
    }
}
