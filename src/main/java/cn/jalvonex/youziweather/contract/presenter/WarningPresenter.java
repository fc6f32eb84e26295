/*
 * Loads a city's warning list and single warning details for a view, doing the work on the io
 * scheduler and delivering results on the Android main thread. getWarningList first passes a
 * 5-second page throttle and then reads the cache. When that cache stream completes or fails, it
 * moves on to the HTTP request, which writes a non-empty result back to the cache. A single
 * request can therefore give the view two list updates, one from the cache and one from HTTP.
 * Warning details follow their own HTTP-then-cache-write path behind a 60-second throttle for each
 * warning id.
 */
package cn.jalvonex.youziweather.contract.presenter;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.IView;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.contract.model.manager.WarningManager;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter for weather warnings: it reads the cached list first, then always refreshes over HTTP
 * and reports to the view with status IView.OK on success or IView.FAIL on failure.
 */
public class WarningPresenter implements IWarningContract.IWarningPersenter {

    /**
     * Each request kind keeps one live subscription, and each start method unsubscribes the old
     * one before replacing it. Only the latest request of a kind can therefore reach the view.
     */
    private Subscription getWarningListFromCache;
    private Subscription getWarningListFromHttp;
    private Subscription getWarningInfo;

    /**
     * Nothing in this class clears the view, but every update helper still checks it for null
     * before calling it.
     */
    private IWarningContract.IWarningView view;
    /**
     * The 60-second throttle in getWarningInfo, kept per screen for the warning last asked for.
     */
    private long historyTime;
    /**
     * This id is compared with TextUtils.equals, so two null ids count as the same warning.
     */
    private String historyWarningId;
    /**
     * When this page last asked for its warning list.
     */
    private long warningListTime;

    public WarningPresenter(IWarningContract.IWarningView view) {
        this.view = view;
    }

    @Override
    public void release() {
        // Unsubscribing stops pending results from reaching the view. Nulling the fields makes
        // later start methods skip the unsubscribe. The view reference itself is kept.
        Logdog.e("WarningPresenter-release");
        if (getWarningListFromCache != null) {
            getWarningListFromCache.unsubscribe();
        }
        getWarningListFromCache = null;

        if (getWarningListFromHttp != null) {
            getWarningListFromHttp.unsubscribe();
        }
        getWarningListFromHttp = null;

        if (getWarningInfo != null) {
            getWarningInfo.unsubscribe();
        }
        getWarningInfo = null;
    }

    /**
     * Returns true when this page asked for its warning list less than 5 s ago, meaning the caller
     * must skip the request. The city's forecast mark is not read, so a forecast that has just
     * come does not drop warnings that the page has not shown.
     */
    private boolean check5Second(WCity city) {
        long currentTime = System.currentTimeMillis();
        // Example: the first call sees warningListTime 0, passes and stores t. A call at t+3000 ms
        // is refused. A call exactly at t+5000 ms is also refused because the test uses <=.
        boolean request5Time = currentTime - warningListTime <= 5000;
        if (request5Time) {
            System.err.println("¶---5秒内不能重复请求---CityName: " + city.getName());
        } else {
            // Only an accepted request moves the mark, so repeated refusals do not stretch the
            // window.
            warningListTime = currentTime;
        }

        return request5Time;
    }

    @Override
    public void getWarningList(WCity city) {
        // A refused request is dropped silently; the view gets neither a success nor a failure
        // call. A null city is dropped before it can mark the page.
        if (city == null || check5Second(city)) return;

        getWarningListFromCache(city);
    }

    private void getWarningListFromCache(final WCity city) {
        if (city == null) return;

        // Cancelling an earlier cache read keeps its completion from starting a second HTTP
        // refresh.
        if (getWarningListFromCache != null) {
            getWarningListFromCache.unsubscribe();
        }
        getWarningListFromCache =
                CacheManager.getWarningCache().getWarningList(city.getCacheKey())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<WarningList>() {
                            @Override
                            public void onCompleted() {
                                Logdog.i("getWarningListFromCache-onCompleted");
                                // The HTTP refresh starts only after the cache stream ends, so
                                // cached data reaches the view first and is then replaced.
                                getWarningListFromHttp(city);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logdog.e("getWarningListFromCache-onError" , e);
                                // A failed cache read still falls through to the HTTP refresh.
                                getWarningListFromHttp(city);
                            }

                            @Override
                            public void onNext(WarningList warningList) {
                                Logdog.i("getWarningListFromCache-onNext" , "warningList: " + warningList);
                                // A null or empty cached list is ignored rather than reported as
                                // failure. FAIL is only reported from the HTTP path.
                                if (warningList != null && !warningList.isEmpty()) {
                                    updateWarningListOK(warningList);
                                }
                            }
                        });
    }

    private void getWarningListFromHttp(final WCity city) {
        if (city == null) return;

        if (getWarningListFromHttp != null) {
            getWarningListFromHttp.unsubscribe();
        }
        // The filter repeats the null check done above. flatMap builds the query from the city's
        // parameters.
        getWarningListFromHttp =
                Observable.just(city)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .flatMap(new Func1<WCity, Observable<WarningList>>() {
                    @Override
                    public Observable<WarningList> call(WCity city) {
                        Map<String, String> params = WCityManager.getCityParams(city);
                        return Http.weatherApi().getWarningList(Http.perfectQueryMap(params));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends WarningList>>() {
                    @Override
                    public Observable<? extends WarningList> call(Throwable throwable) {
                        // A network error is turned into an empty WarningList. It therefore
                        // reaches the onNext branch below and ends as updateWarningListFail, not
                        // in the error callback.
                        Logdog.e("getWarningListFromHttp-onErrorResumeNext", throwable);
                        return Observable.just(new WarningList());
                    }
                })
                .map(new Func1<WarningList, WarningList>() {
                    @Override
                    public WarningList call(WarningList warningList) {
                        //更新缓存
                        if (warningList != null && !warningList.isEmpty()) {
                            // Only non-empty lists are completed and cached, so a failed or empty
                            // response never overwrites a good cached list.
                            warningList.perfectWarning();
                            CacheManager.getWarningCache().putWarningList(city.getCacheKey(), warningList);
                        }

                        return warningList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WarningList>() {
                    @Override
                    public void call(WarningList warningList) {
                        Logdog.i("getWarningListFromHttp-onNext" , "warningList: " + warningList);
                        // After a cache hit, the view may first get OK with the cached list and
                        // then FAIL here when the refresh comes back empty.
                        if (warningList != null && !warningList.isEmpty()) {
                            updateWarningListOK(warningList);
                        } else {
                            updateWarningListFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This is reached only for errors raised after onErrorResumeNext, such as
                        // one thrown while completing or caching the list.
                        Logdog.e("getWarningListFromHttp-FAIL", throwable);
                        updateWarningListFail();
                    }
                });
    }

    private void updateWarningListOK(WarningList warningList) {
        // The result is dropped when no view is set, and the same holds for the other three update
        // helpers.
        if (view != null) {
            view.updateWarningList(IView.OK, warningList);
        }
    }

    private void updateWarningListFail() {
        if (view != null) {
            view.updateWarningList(IView.FAIL, null);
        }
    }

    @Override
    public synchronized void getWarningInfo(final String warningId) {
        long currentTime = System.currentTimeMillis();
        // Example: id A at 0 s starts a request, and A again at 30 s is dropped. B at 40 s starts
        // a request and replaces the history, so A at 50 s is requested again.
        if (TextUtils.equals(warningId, historyWarningId) && currentTime - historyTime < 60 * 1000) return;

        // The timestamp is updated before the request runs, so a failed request still blocks
        // retries of the same warning for the full minute.
        historyTime = currentTime;
        historyWarningId = warningId;

        // Cancelling the earlier request means that a quick switch between warnings shows only the
        // last one.
        if (getWarningInfo != null) {
            getWarningInfo.unsubscribe();
        }
        getWarningInfo = WarningManager.get().getWarningInfoFromHttp(warningId)
                .map(new Func1<WarningInfo, WarningInfo>() {
                    @Override
                    public WarningInfo call(WarningInfo warningInfo) {
                        // Details count as valid only when getWarning is non-null. Only valid
                        // details are cached, keyed by the warning id.
                        if (warningInfo != null && warningInfo.getWarning() != null) {
                            CacheManager.getWarningInfoCache().putWarningInfo(warningId, warningInfo);
                        }

                        return warningInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WarningInfo>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("getWarningInfo-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error from the manager's HTTP call or from the cache write ends as
                        // FAIL.
                        Logdog.i("getWarningInfo-onError" , e);
                        updateWarningInfoFail();
                    }

                    @Override
                    public void onNext(WarningInfo warningInfo) {
                        Logdog.i("getWarningList-onNext" , "WarningInfo: " + warningInfo);
                        // A null or incomplete result is reported as FAIL, the same as an error.
                        if (warningInfo != null && warningInfo.getWarning() != null) {
                            updateWarningInfoOK(warningInfo);
                        } else {
                            updateWarningInfoFail();
                        }
                    }
                });
    }

    private void updateWarningInfoOK(WarningInfo warningInfo) {
        if (view != null) {
            view.updateWarningInfo(IView.OK, warningInfo);
        }
    }

    private void updateWarningInfoFail() {
        if (view != null) {
            view.updateWarningInfo(IView.FAIL, null);
        }
    }
}
