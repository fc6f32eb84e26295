/*
 * Drives the add-city screen: it loads hot cities with the located city put in front, adds a city
 * to the user's own list, and searches cities by text, delivering each result to the view on the
 * main thread. Each operation keeps its Subscription in its own field and cancels the previous one
 * before starting again, so only the latest request of each kind reports back. release() cancels
 * all three. Hot cities come from the network and fall back to the city cache when the network
 * fails or returns nothing.
 */
package cn.jalvonex.youziweather.contract.presenter;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.HotCities;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * desc : 添加城市
 */

@SuppressWarnings("all")
public class AddCityPresenter implements IAddCityContract.IAddCityPresenter{

    private IAddCityContract.IAddCityView view;
    /**
     * One subscription per operation: hot cities, adding a city and searching.
     */
    private Subscription getHotCitiesSub, addCityToMe, queryCitySub;

    public AddCityPresenter(IAddCityContract.IAddCityView v) {
        view = v;
    }

    @Override
    public void release() {
        if (getHotCitiesSub != null) getHotCitiesSub.unsubscribe();
        getHotCitiesSub = null;
        if (addCityToMe != null) addCityToMe.unsubscribe();
        addCityToMe = null;
        if (queryCitySub != null) queryCitySub.unsubscribe();
        queryCitySub = null;
    }

    @Override
    public void getHotCity() {
        if (null != getHotCitiesSub) {
            getHotCitiesSub.unsubscribe();
        }
        // getLocationCity() is evaluated now, on the calling thread, not on the io scheduler.
        // Because that side emits once, the combiner runs once for each emitted hot list. A null
        // list is replaced by an empty one, and the location goes to index 0: hot [A, B] with
        // location L gives [L, A, B], and with no location it stays [A, B].
        getHotCitiesSub = Observable.combineLatest(getHotCityFromHttp(), Observable.just(WCityManager.get().getLocationCity()), new Func2<List<WCity>,WCity,List<WCity>>(){
            @Override
            public List<WCity> call(List<WCity> wCityList, WCity location) {
                if(wCityList != null){
                    if(location != null){
                        wCityList.add(0, location);
                    }
                }else{
                    wCityList = new ArrayList<>();
                    if(location != null){
                        wCityList.add(0, location);
                    }
                }
                return wCityList;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<WCity>>() {
            @Override
            public void onCompleted() {
                // In a normal run the view first gets the list in onNext and then null here, so
                // updateHotCity sees both.
                if (view != null) view.updateHotCity(null);
            }

            @Override
            public void onError(Throwable throwable) {
                Logdog.e("getHotCity-Throwable", throwable);
                if (view != null) view.updateHotCity(null);
            }

            @Override
            public void onNext(List<WCity> cityList) {
                if (view != null) view.updateHotCity(cityList);
            }
        });
    }

    //获取热门城市
    private Observable<List<WCity>> getHotCityFromHttp(){
        // Observable.just(0) only triggers the chain, so the HTTP call is made at subscription
        // time on the io scheduler.
        return Observable.just(0)
                .flatMap(new Func1<Integer, Observable<HotCities>>() {
                    @Override
                    public Observable<HotCities> call(Integer in){
                        //构建接口
                        return Http.weatherApi().getHotCities(Http.perfectQueryMap(null));
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<HotCities>>() {
                    @Override
                    public Observable<HotCities> call(Throwable throwable) {
                        // A network error becomes an empty HotCities, which sends the next step to
                        // the cache instead of failing the whole chain.
                        Logdog.e("getHotCityFromHttp-onErrorResumeNext", throwable);
                        return Observable.just(new HotCities());
                    }
                })
                .flatMap(new Func1<HotCities, Observable<List<WCity>>>() {
                    @Override
                    public Observable<List<WCity>> call(HotCities hotCities) {
                        Observable<List<WCity>> ob;
                        // A non-null, non-empty response is stored in the cache and then emitted.
                        // A null or empty one is replaced by whatever the cache holds.
                        if(null != hotCities && !hotCities.isEmpty()){
                            CacheManager.getCityCache().putHotCity(hotCities.getCity());
                            ob = Observable.just(hotCities.getCity());
                        } else{
                            ob = CacheManager.getCityCache().getHotCity();
                        }
                        return ob;
                    }
                });
    }

    @Override
    public void addCityToMe(WCity city) {
        // The limit only blocks cities not yet in the user's list. A city already there passes
        // even when the list is full, and it goes on to WCityManager.
        if(!WCityManager.get().isMineThis(city) && WCityManager.get().isEnoughMe()){
            view.isSuccessAddCityFollow(false, "最多只能添加10个城市!");
            return;
        }
        if (addCityToMe != null) addCityToMe.unsubscribe();
        addCityToMe = WCityManager.get().addCityToMe(city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("addCityToMe-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("addCityToMe-onError", e);
                        if (view != null) view.isSuccessAddCityFollow(false, "城市添加失败!");
                    }

                    @Override
                    public void onNext(Boolean bool) {
                        Logdog.e("addCityToMe-onNext-Boolean: " + bool);
                        // The Boolean from WCityManager is passed on as the result, with an empty
                        // message.
                        if (view != null) view.isSuccessAddCityFollow(bool, "");
                    }
                });
    }

    @Override
    public void queryCity(String searchContent) {
        if(queryCitySub != null) queryCitySub.unsubscribe();
        // A failed search becomes an empty list. The subscriber's onError then only sees failures
        // raised after this point, and it also shows an empty result.
        queryCitySub = WCityManager.get().queryCityFromHttp(searchContent)
                .onErrorResumeNext(new Func1<Throwable, Observable<List<WCity>>>() {
                    @Override
                    public Observable<List<WCity>> call(Throwable throwable) {
                        List<WCity> value = new ArrayList<>();
                        return Observable.just(value);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<WCity>>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("queryCity-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("queryCity-onError", e);
                        if(view != null) view.updateQueryResult(new ArrayList<WCity>());
                    }

                    @Override
                    public void onNext(List<WCity> cityList) {
                        Logdog.e("queryCity-onNext", cityList);
                        if(view != null) view.updateQueryResult(cityList);
                    }
                });
    }

}
