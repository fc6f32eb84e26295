/*
 * Drives the city-management screen. The view is registered with WCityManager as an observer when
 * the presenter is built and unregistered in release(). updateCityInfo() refreshes the CityInfo of
 * every city in WCityManager.MyCity from the cache first and then from the network. Both stages
 * write the results onto the WCity objects in place and only ask the view to redraw. Each
 * operation keeps its own Subscription, cancelled before a restart and in release(), so a new
 * request of one kind ends the earlier one.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.CityInfo;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * desc : 城市管理Presenter
 */
@SuppressWarnings("all")
public class CityManagPreenter implements ICityManageContract.ICityManagePresenter{

    private ICityManageContract.CityManageView view;
    /**
     * Six subscriptions, one per operation, including the cache and network stages of the full
     * refresh.
     */
    private Subscription followCitiesSub, prepareSortSub, sortCitysSub, getCityInfoFromCache, getCityInfoFromHttp, updateCityInfo;

    public CityManagPreenter(ICityManageContract.CityManageView v) {
        this.view = v;
        // Paired with unregisterObserver in release(), which must run or WCityManager keeps a
        // reference to the view.
        WCityManager.get().registerObserver(v);
    }


    @Override
    public void release() {
        WCityManager.get().unregisterObserver(view);
        if(followCitiesSub != null) followCitiesSub.unsubscribe();
        followCitiesSub = null;
        if(prepareSortSub != null) prepareSortSub.unsubscribe();
        prepareSortSub = null;
        if(sortCitysSub != null) sortCitysSub.unsubscribe();
        sortCitysSub = null;
        if (getCityInfoFromCache != null) getCityInfoFromCache.unsubscribe();
        getCityInfoFromCache = null;
        if (getCityInfoFromHttp != null) getCityInfoFromHttp.unsubscribe();
        getCityInfoFromHttp = null;
        if (updateCityInfo != null) updateCityInfo.unsubscribe();
        updateCityInfo = null;
    }


    @Override
    public void updateCityInfo(WCity wCity) {
        if (wCity == null) return;
        if (updateCityInfo != null) updateCityInfo.unsubscribe();
        // Fetches fresh info for one city and, when the response is not null, stores it both on
        // the WCity and in the cache under the city's cache key. A null response leaves the city
        // and the cache unchanged.
        updateCityInfo = Observable.just(wCity)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity wCity) {
                        return wCity != null;
                    }
                })
                .flatMap(new Func1<WCity, Observable<CityInfo>>() {
                    @Override
                    public Observable<CityInfo> call(final WCity wCity) {
                        Map<String, String> params = WCityManager.getCityParams(wCity);
                        return Http.weatherApi().getCityInfo(Http.perfectQueryMap(params))
                                .map(new Func1<CityInfo, CityInfo>() {
                                    @Override
                                    public CityInfo call(CityInfo cityInfo) {
                                        if (cityInfo != null) {
                                            wCity.setCityInfo(cityInfo);
                                            CacheManager.getCityInfoCache().putCityInfo(wCity.getCacheKey(), cityInfo);
                                        }
                                        return cityInfo;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityInfo>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("updateCityInfo-onCompleted");
                        // The view is redrawn once when this single request ends, whether it
                        // succeeded or failed. onNext below only logs.
                        freshenCityList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("updateCityInfo-onError", e);
                        freshenCityList();
                    }

                    @Override
                    public void onNext(CityInfo cityInfo) {
                        Logdog.e("updateCityInfo-onNext", cityInfo);
                    }
                });
    }

    @Override
    public void updateCityInfo() {
        // Starts the two-stage refresh. The cache stage starts the network stage itself when it
        // ends.
        getCityInfoFromCache();
    }

    public void getCityInfoFromCache() {
        if (getCityInfoFromCache != null) getCityInfoFromCache.unsubscribe();
        // Reads the live MyCity list on the io scheduler and skips null entries.
        getCityInfoFromCache = Observable.from(WCityManager.get().MyCity)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                }).flatMap(new Func1<WCity, Observable<CityInfo>>() {
                    @Override
                    public Observable<CityInfo> call(final WCity city) {
                        // Each city's sort-edit flag is cleared as it is read, so a refresh also
                        // takes the list out of edit mode.
                        city.setPrepareSort(false);
                        return CacheManager.getCityInfoCache().getCityInfo(city.getCacheKey())
                                .map(new Func1<CityInfo, CityInfo>() {
                                    @Override
                                    public CityInfo call(CityInfo cityInfo) {
                                        if (cityInfo != null) city.setCityInfo(cityInfo);
                                        return cityInfo;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityInfo>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("getCityInfoFromCache-onCompleted");
                        // The network stage follows whether the cache stage completed or failed.
                        // Cached values therefore show first and are then replaced by network
                        // data.
                        getCityInfoFromHttp();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("getCityInfoFromCache-onError", e);
                        getCityInfoFromHttp();
                    }

                    @Override
                    public void onNext(CityInfo cityInfo) {
                        Logdog.e("getCityInfoFromCache-onNext", cityInfo);
                        // The view is redrawn once for each city found in the cache. With 3 cities
                        // that is up to 3 redraws before the network stage starts.
                        freshenCityList();
                    }
                });
    }

    public void getCityInfoFromHttp() {
        if (getCityInfoFromHttp != null) getCityInfoFromHttp.unsubscribe();
        // flatMap runs the requests for all cities at once. The first city whose request fails
        // ends the whole stream in onError and cancels the requests still pending, while cities
        // already answered keep their new info.
        getCityInfoFromHttp = Observable.from(WCityManager.get().MyCity)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .flatMap(new Func1<WCity, Observable<CityInfo>>() {
                    @Override
                    public Observable<CityInfo> call(final WCity wCity) {
                        Map<String, String> params = WCityManager.getCityParams(wCity);
                        return Http.weatherApi().getCityInfo(Http.perfectQueryMap(params))
                                .map(new Func1<CityInfo, CityInfo>() {
                                    @Override
                                    public CityInfo call(CityInfo cityInfo) {
                                        if (cityInfo != null) {
                                            wCity.setCityInfo(cityInfo);
                                            CacheManager.getCityInfoCache().putCityInfo(wCity.getCacheKey(), cityInfo);
                                        }
                                        return cityInfo;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityInfo>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("getCityInfoFromHttp-onCompleted");
                        freshenCityList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("getCityInfoFromHttp-onError", e);
                        freshenCityList();
                    }

                    @Override
                    public void onNext(CityInfo cityInfo) {
                        Logdog.e("getCityInfoFromHttp-onNext", cityInfo);
                        // Every city that answers causes a redraw, and completion causes one more:
                        // 3 cities give 4 redraws.
                        freshenCityList();
                    }
                });
    }


    @Override
    public void prepareSort(final boolean prepareSort) {
        if (prepareSortSub != null) prepareSortSub.unsubscribe();
        // No scheduler is set, so this runs on the calling thread. The view is redrawn when the
        // call completes or fails.
        prepareSortSub = WCityManager.get().prepareSort(prepareSort)
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("prepareSort-onCompleted", "prepareSort: " + prepareSort);
                        freshenCityList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        freshenCityList();
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    @Override
    public void sortByMyCity() {
        if (sortCitysSub != null) sortCitysSub.unsubscribe();
        // WCityManager returns the Subscription directly. It is kept so that the next call, or
        // release(), can cancel it.
        sortCitysSub = WCityManager.get().sortAndSaveMyCity();
    }


    @Override
    public void deleteMyCity(WCity city) {

    }

    private void freshenCityList() {
        if (view != null) view.freshenCityList();
    }
}
