/*
 * Loads one city's forecast and its AQI for a view, doing the work on the io scheduler and
 * reporting on the Android main thread. getCityForecast reads the cached forecast and then
 * requests it over HTTP when that stream completes or fails. A valid result is stored on the WCity
 * and in the cache. getCityAqiInfo goes the other way: HTTP first, with the cache used only as a
 * fallback when the response has no AQI. Each request kind keeps one Subscription, so a new call
 * cancels the earlier one, and release cancels all three.
 */
package cn.jalvonex.youziweather.contract.presenter;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.AqiInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter for one city's forecast and AQI, following the same cache-then-HTTP pattern as the
 * warning presenter, with status IView.OK for success and IView.FAIL for failure.
 */
public class WeatherPresenter implements IWeatherContract.IWeatherPreserner {

    private IWeatherContract.IWeatherView view;

    private Subscription getForecastFromCache;
    private Subscription getForecastFromHttp;
    /**
     * Each field holds the live request of its kind, and a new call unsubscribes the old one
     * first.
     */
    private Subscription getCityAqiInfo;
    /**
     * When this page last asked for its AQI.
     */
    private long aqiRequestTime;

    public WeatherPresenter(IWeatherContract.IWeatherView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // The view is not cleared here, so pending callbacks are stopped only by unsubscribing.
        if (getForecastFromCache != null) {
            getForecastFromCache.unsubscribe();
        }
        getForecastFromCache = null;

        if (getForecastFromHttp != null) {
            getForecastFromHttp.unsubscribe();
        }
        getForecastFromHttp = null;

        if (getCityAqiInfo != null) {
            getCityAqiInfo.unsubscribe();
        }
        getCityAqiInfo = null;
    }

    /**
     * Returns true when WCity.canRequest refuses the city, whose forecast came less than 5 s ago.
     */
    private boolean check5Second(WCity city) {
        boolean request5Time = !WCity.canRequest(city);
        if (request5Time) {
            System.err.println("¶---5秒内不能重复请求---CityName: " + city.getName());
        }

        return request5Time;
    }

    @Override
    public void getCityForecast(final WCity city) {
        // A refused request is dropped silently, and the view gets neither OK nor FAIL.
        if (check5Second(city)) return;

        getForecastFromCache(city);
    }

    private void getForecastFromCache(final WCity city) {
        if (city == null) return;

        if (getForecastFromCache != null) {
            getForecastFromCache.unsubscribe();
        }
        getForecastFromCache =
                CacheManager.getForecastCache().getForecast(city.getCacheKey())
                .map(new Func1<Forecast, Forecast>() {
                    @Override
                    public Forecast call(Forecast forecast) {
                        // A forecast counts as valid only with a non-empty gid. Valid cached data
                        // is also attached to the city, so readers of the city see it before HTTP
                        // returns.
                        if (forecast != null && !TextUtils.isEmpty(forecast.getGid())) {
                            //data Ok
                            city.setForecast(forecast);
                        }

                        return forecast;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Forecast>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("getForecastFromCache-onCompleted");

                        // The HTTP request follows the cache read whether or not the cache
                        // produced data.
                        getForecastFromHttp(city);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("getForecastFromCache-onError" , e);
                        getForecastFromHttp(city);
                    }

                    @Override
                    public void onNext(Forecast forecast) {
                        Logdog.e("getForecastCache-onNext" , "Forecast: " + forecast);
                        // An invalid cached forecast is skipped without reporting failure. FAIL
                        // comes only from the HTTP path.
                        if (forecast != null && !TextUtils.isEmpty(forecast.getGid())) {
                            //update ui
                            updateForecastOK(forecast);
                        }
                    }
                });
    }

    private void getForecastFromHttp(final WCity city) {
        if (city == null) return;

        if (getForecastFromHttp != null) {
            getForecastFromHttp.unsubscribe();
        }
        getForecastFromHttp =
                Observable.just(city)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .flatMap(new Func1<WCity, Observable<Forecast>>() {
                    @Override
                    public Observable<Forecast> call(WCity city) {
                        Map<String, String> params = WCityManager.getCityParams(city);

                        return Http.weatherApi().getForecast(Http.perfectQueryMap(params));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Forecast>>() {
                    @Override
                    public Observable<? extends Forecast> call(Throwable throwable) {
                        // A network error becomes an empty Forecast, and its empty gid sends it to
                        // updateForecastFail below.
                        Logdog.e("getForecastFromHttp-Throwable", throwable);
                        return Observable.just(new Forecast());
                    }
                })
                .map(new Func1<Forecast, Forecast>() {
                    @Override
                    public Forecast call(Forecast forecast) {
                        // Only a valid response is completed, set on the city and cached, so a
                        // failed refresh keeps the last good cache entry.
                        if (forecast != null && !TextUtils.isEmpty(forecast.getGid())) {
                            //数据有效
                            forecast.perfectForecast();
                            city.setForecast(forecast);

                            //更新缓存
                            CacheManager.getForecastCache().putForecast(city.getCacheKey(), forecast);
                        }

                        return forecast;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Forecast>() {
                    @Override
                    public void call(Forecast forecast) {
                        Logdog.e("getForecastFromHttp-OK", "Forecast: " + forecast);
                        // After a cache hit, the view may see OK with the cached data and then
                        // FAIL when the refresh is invalid.
                        if (forecast != null && !TextUtils.isEmpty(forecast.getGid())) {
                            updateForecastOK(forecast);
                        } else {
                            updateForecastFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This is reached only for errors raised after onErrorResumeNext, such as
                        // one thrown while completing or caching the forecast.
                        Logdog.e("getForecastFromHttp-Fail", throwable);
                        updateForecastFail();
                    }
                });
    }

    private void updateForecastOK(Forecast forecast) {
        if (view != null) {
            view.updateCityForecast(IView.OK, forecast);
        }
    }

    private void updateForecastFail() {
        if (view != null) {
            view.updateCityForecast(IView.FAIL, null);
        }
    }

    @Override
    public void getCityAqiInfo(final WCity city) {
        if (city == null) return;

        // Throttled by this page's own last AQI request, not by the city's forecast mark, so a
        // forecast that has just come does not drop an AQI that the page has not shown.
        if (System.currentTimeMillis() - aqiRequestTime <= 5000) return;
        // Only accepted calls move the mark. Example: a call at t passes and stores t, a call at
        // t+4000 ms returns without moving it, and one at t+5001 ms passes.
        aqiRequestTime = System.currentTimeMillis();

        if (getCityAqiInfo != null) {
            // Cancelling the earlier request keeps a stale AQI from arriving after a newer one.
            getCityAqiInfo.unsubscribe();
        }
        getCityAqiInfo = Observable.just(city)
                .flatMap(new Func1<WCity, Observable<AqiInfo>>() {
                    @Override
                    public Observable<AqiInfo> call(WCity city) {
                        Map<String, String> params = WCityManager.getCityParams(city);
                        return Http.weatherApi().getAqiInfo(Http.perfectQueryMap(params));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<AqiInfo>>() {
                    @Override
                    public Observable<AqiInfo> call(Throwable throwable) {
                        Logdog.e("getCityAqiInfo-onErrorResumeNext", throwable);
                        // The empty AqiInfo has no AQI, so the next step replaces it with the
                        // cached value.
                        return Observable.just(new AqiInfo());
                    }
                })
                .flatMap(new Func1<AqiInfo, Observable<AqiInfo>>() {
                    @Override
                    public Observable<AqiInfo> call(AqiInfo aqiInfo) {
                        // When the response has no AQI, the city's cached AqiInfo is emitted
                        // instead. A response with an AQI is cached and passed on.
                        if (aqiInfo == null || aqiInfo.getAQI() == null) {
                            return CacheManager.getAqiInfoCache().getAqiInfo(city.getCacheKey());
                        } else {
                            CacheManager.getAqiInfoCache().putAqiInfo(city.getCacheKey(), aqiInfo);
                            return Observable.just(aqiInfo);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AqiInfo>() {
                    @Override
                    public void call(AqiInfo aqiInfo) {
                        // Anything that arrives here is reported as OK, including data from the
                        // cache fallback.
                        Logdog.e("getCityAqiInfo-OK", aqiInfo);
                        if (view != null) {
                            view.updateCityAqiInfo(IView.OK, aqiInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This is reached when the cache fallback or the cache write fails,
                        // because HTTP errors were already turned into the fallback path.
                        Logdog.e("getCityAqiInfo-Fail", throwable);
                        if (view != null) {
                            view.updateCityAqiInfo(IView.FAIL, null);
                        }
                    }
                });
    }
}
