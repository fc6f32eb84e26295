/*
 * Keeps the user's weather cities in memory: a list ordered by each city's sort value, a map from
 * gid (or location gid) to city, and the current, first and location cities. initMyCity fills the
 * list from CityCache, falling back to defaults from assets. initLocationCity merges a new
 * location fix with the cached location city and shows or hides it according to the
 * delete-location setting in APPSetting. Add, delete and sort keep the list and the map in step,
 * write the list back through CityCache, then refresh firstAtCity and ask NoticeConfigManager to
 * recall its notice. Most changes end with a CityAction sent to every registered CitySubscriber on
 * the main thread.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.TEXT;
import cn.jalvonex.youziweather.contract.model.CitySubscriber;
import cn.jalvonex.youziweather.contract.model.action.CityAction;
import cn.jalvonex.youziweather.contract.model.action.IAction;
import cn.jalvonex.youziweather.contract.model.cache.CityCache;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.entity.CityInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 业务说明
 * 城市管理类,负责业务上的操作
 * <p>
 * 缓存中的MyCity
 * <p>
 * 如果缓存列表中没有城市, 读取 assets 中默认城市作为缺省
 * <p>
 * 主线程<br>
 * (1) activity 注册监听observer<br>
 * (2) 城市变化时通知已注册的observer<br>
 */

public class WCityManager {
    /**
     * isEnoughMe reports the list as full once it holds this many cities; addCityToMe does not
     * check it itself, so callers have to.
     */
    public static final int MAX_MY_CITY_COUNT = 10;
    /**
     * Public and mutated in place by this class; after comparator runs it is ordered by each
     * city's sort value, and the location city, when shown, is one of its entries.
     */
    public volatile List<WCity> MyCity = new ArrayList<>();
    private List<CitySubscriber> observers;

    /**
     * Set to the location city while it is shown; otherwise recomputed from getFirstCity after
     * most list changes.
     */
    private volatile WCity firstAtCity; //第一个位置的城市
    private volatile WCity currentCity; //当前用户选中的城市
    /**
     * Kept in step with currentCity by the add and delete paths; setCurrentCity(int) does not
     * update it.
     */
    private volatile int currentCityIndex; //当前城市位置索引
    private volatile WCity locationCity; //当前定位城市

    /**
     * Ordinary cities are keyed by gid, the location city by its location gid, so every lookup
     * must use the key that matches the city's kind.
     */
    private volatile SimpleArrayMap<String, WCity> memoryCache;
    private CityCache cityCache; //缓存城市

    /**
     * volatile so that the double-checked lock in get() never hands out a reference before the
     * constructor has finished.
     */
    private static volatile WCityManager instance;
    private Subscription initMyCity;
    private Subscription getLocationCityInfo;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static WCityManager get() {
        if (instance == null) {
            synchronized (WCityManager.class) {
                if (instance == null) {
                    instance = new WCityManager();
                }
            }
        }
        return instance;
    }

    private WCityManager() {
        // Copied on write, so a screen that registers on the main thread does not break a notify
        // that iterates the list on an io thread.
        observers = new CopyOnWriteArrayList<>();
        memoryCache = new SimpleArrayMap<>();
        cityCache = CacheManager.getCityCache();
    }
    //****************************************************订阅事件****************************************************

    /**
     * 监听器 注册
     */
    public void registerObserver(CitySubscriber observer) {
        registerObserver(observer, false);
    }

    /**
     * A duplicate observer is ignored because of the contains check, so a screen that registers
     * twice is still called once per action.
     */
    public void registerObserver(CitySubscriber observer, boolean isRefresh) {
        if (observer == null) return;
        if (!observers.contains(observer)) {
            observers.add(observer);
            if (isRefresh) {
                // INIT goes only to new observers that asked for a refresh, and is sent to all
                // observers, not just the new one.
                CityAction option = new CityAction(CityAction.INIT, "");
                notifyObserver(option);
            }
        }
    }

    /**
     * 监听器 取消注册
     */
    public void unregisterObserver(CitySubscriber observer) {
        if (observer == null) return;
        // Observers are matched with equals; an observer that was never registered is ignored.
        if (observers.contains(observer)) observers.remove(observer);
    }

    /**
     * 监听器 调用
     */
    public void notifyObserver(final IAction option) {
        Observable.from(observers)
                .filter(new Func1<CitySubscriber, Boolean>() {
                    @Override
                    public Boolean call(CitySubscriber observer) {
                        // registerObserver already rejects null, so this filter only guards
                        // against nulls put into the list some other way.
                        return observer != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CitySubscriber>() {
                    @Override
                    public void call(CitySubscriber observer) {
                        observer.citySubscribe(option);
                    }
                });
    }

    //****************************************************城市管理****************************************************

    public int getMyCityCount() {
        return MyCity.size();
    }

    /**
     * Example: with 9 cities it returns false and with 10 it returns true; the negative check
     * cannot fire because a list size is never below zero.
     */
    public boolean isEnoughMe() {
        int myCityCount = getMyCityCount();
        return myCityCount < 0 || myCityCount >= MAX_MY_CITY_COUNT;
    }

    public WCity getCityByGid(String gid) {
        // A null or empty gid returns null without a map lookup; a location city is stored under
        // its location gid, so it is found here only by that key.
        return !TextUtils.isEmpty(gid) ? memoryCache.get(gid) : null;
    }

    public WCity getLocationCity() {
        return locationCity;
    }

    public WCity getFirstAtCity() {
        return firstAtCity;
    }

    public WCity getMyCity(int position) {
        // Out-of-range positions, including -1 from a failed indexOf, return null instead of
        // throwing.
        return (position >= 0 && position < getMyCityCount()) ? MyCity.get(position) : null;
    }

    /**
     * 获取我的城市列表中第一个城市
     *
     * @return city
     */
    public WCity getFirstCity() {
        // The location city wins wherever it sits; otherwise the first entry is used. Example: [A,
        // B, Loc] gives Loc, and [A, B] gives A.
        WCity firstCity = null;
        if (!isEmpty()) {
            for (WCity city : MyCity) {
                if (city.isLocationCity()) {
                    firstCity = city;
                    break;
                } else if (firstCity == null) {
                    firstCity = city;
                }
            }
        }
        return firstCity;
    }

    public WCity getLastCity() {
        return isEmpty() ? null : MyCity.get(getMyCityCount() - 1);
    }

    public boolean isEmpty() {
        return MyCity.isEmpty();
    }

    /**
     * 获取当前城市
     *
     * @return city
     */
    public WCity getCurrentCity() {
        return currentCity;
    }

    public boolean isCurrentCity(WCity city) {
        // Compares with WCity.isSame rather than identity, and is false when either side is null.
        return (city != null && getCurrentCity() != null) && WCity.isSame(city, getCurrentCity());
    }

    public void setCurrentCity(int position) {
        // A position outside the list leaves currentCity unchanged.
        if (position >= 0 && position < getMyCityCount())
            currentCity = MyCity.get(position);
    }

    public void setCurrentCity(WCity currentCity) {
        this.currentCity = currentCity;
    }

    public int getCurrentCityIndex() {
        return currentCityIndex;
    }

    public void setCurrentCityIndex(int currentCityIndex) {
        this.currentCityIndex = currentCityIndex;
    }

    public void initMyCity() {
        // Cancels any load still running, so two loads never append to the list at the same time.
        if (initMyCity != null) initMyCity.unsubscribe();
        initMyCity = cityCache.getMyCity()
                .flatMap(new Func1<List<WCity>, Observable<List<WCity>>>() {
                    @Override
                    public Observable<List<WCity>> call(List<WCity> cities) {
                        // A null or empty cache falls back to the default cities read from assets.
                        return (cities != null && !cities.isEmpty())
                                ? Observable.just(cities)
                                : cityCache.getDefaultCityByAssets();
                    }
                })
                .filter(new Func1<List<WCity>, Boolean>() {
                    @Override
                    public Boolean call(List<WCity> cities) {
                        // If the defaults are also empty, nothing is emitted and onCompleted still
                        // sends initOK, with the list left as it was.
                        return cities != null && !cities.isEmpty();
                    }
                })
                .flatMap(new Func1<List<WCity>, Observable<WCity>>() {
                    @Override
                    public Observable<WCity> call(List<WCity> cities) {
                        return Observable.from(cities);
                    }
                })
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        // Cities without a gid are dropped before they can reach the map under an
                        // empty key.
                        return city != null && !TextUtils.isEmpty(city.getGid());
                    }
                })
                // The list and the memory cache are only changed on the main thread, where the
                // screens read them.
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<WCity, WCity>() {
                    @Override
                    public WCity call(WCity city) {
                        city.setPrepareSort(false); //设置可以排序
                        city.setMe(true); //我的城市
                        // A cached location entry is not added itself. The live locationCity is
                        // added instead, and only if initLocationCity has already set it. When
                        // locationCity is still null, the cached entry is dropped entirely.
                        if (city.isLocationCity()) { //如果是定位城市
                            if (locationCity != null) {
                                firstAtCity = locationCity;
                                if (!memoryCache.containsKey(city.getLocationGid()))
                                    memoryCache.put(city.getLocationGid(), city);
                                if (!MyCity.contains(locationCity))
                                    MyCity.add(locationCity);
                            }
                        } else if (!memoryCache.containsKey(city.getGid())) {
                            // A city already in the list, from an earlier load, is not added again.
                            memoryCache.put(city.getGid(), city);
                            // Cities are appended in arrival order; the sort by sort value happens
                            // once in onCompleted.
                            MyCity.add(city);
                        }
                        return city;
                    }
                })
                .subscribe(new Subscriber<WCity>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("initMyCity-onCompleted", "MyCity: " + MyCity.size());

                        if (!MyCity.isEmpty()) {
                            // Example: cities arriving with sorts 2, 0, 1 end up in the order of
                            // sort 0, 1, 2.
                            comparator(MyCity);
                            // Left unchanged if the location branch above already set it to the
                            // location city.
                            if (firstAtCity == null)
                                firstAtCity = getFirstCity();
                            // A push token that came before the cities is sent with them now.
                            NoticeConfigManager.sharedInstance().recallNotice();
                        }
                        // Sent even when the list stayed empty, so observers must check isEmpty
                        // themselves.
                        notifyObserver(CityAction.initOKAction());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("initMyCity-onError", e);
                        // A failure partway through keeps the cities already added to the list and
                        // the map.
                        notifyObserver(CityAction.initFailAction());
                    }

                    @Override
                    public void onNext(WCity city) {
                        Logdog.e("initMyCity-onNext", city);

                    }
                });
    }

    /**
     * combineLatest with a single-value first source emits once for each location city that the
     * cache emits; a null location means no fix.
     */
    public void initLocationCity(WCity location) {
        Observable.combineLatest(Observable.just(location), cityCache.getLocationCity(), new Func2<WCity, WCity, WCity>() {
            @Override
            public WCity call(WCity newLocCity, WCity oldLocCity) {
                if (newLocCity != null) {// 有定位城市
                    if (oldLocCity != null) {// 已有缓存的定位城市
                        // The cached object is kept as locationCity and takes the new fix through
                        // updateLocationCity.
                        oldLocCity.updateLocationCity(newLocCity);
                    } else {// 无缓存的定位城市, 可能是初次定位
                        // On the first fix, the new city is completed through perfectLocationCity
                        // and becomes the stored location city.
                        newLocCity.perfectLocationCity();
                        oldLocCity = newLocCity;
                    }

                    locationCity = oldLocCity;
                    cityCache.putLocationCity(locationCity);

                    // The setting is set to true when the user deletes the location city in
                    // deleteCityFromMe, and set back to false when addCityToMe adds it back.
                    if (!APPSetting.get().getDeleteLocationCity()) { // 需要显示定位城市
                        memoryCache.put(locationCity.getLocationGid(), locationCity);
                        firstAtCity = locationCity;
                        if (!MyCity.contains(locationCity)) { // 列表不包含定位城市
                            int locationSortIndex = locationCity.getSort();
                            // A stored sort outside 0..size is clamped to the head. Example: with
                            // 3 cities, sort 7 or -1 inserts at 0, and sort 3 appends.
                            if (locationSortIndex > MyCity.size() || locationSortIndex < 0) locationSortIndex = 0;
                            MyCity.add(locationSortIndex, locationCity);
                        }

                    } else { // 不要显示定位城市
                        if (MyCity.contains(locationCity)) MyCity.remove(locationCity);
                        if (memoryCache.containsKey(locationCity.getLocationGid()))
                            memoryCache.remove(locationCity.getLocationGid());
                        firstAtCity = null;
                    }
                } else {// 没有定位城市
                    // Without a fix, any previously known location city is taken out of both the
                    // list and the map, but locationCity itself keeps its value.
                    if (locationCity != null) {
                        if (MyCity.contains(locationCity))
                            MyCity.remove(locationCity);
                        if (memoryCache.containsKey(locationCity.getLocationGid()))
                            memoryCache.remove(locationCity.getLocationGid());
                    }
                    firstAtCity = getFirstCity();
                }
                // Returns the fix itself, possibly null, so the subscriber can tell whether to
                // fetch city info.
                return newLocCity;
            }
        }).subscribe(new Action1<WCity>() {
            @Override
            public void call(WCity city) {
                Logdog.e("initLocationCity", city);

                // Re-sorts after the insertion, then recomputes firstAtCity with getFirstCity. So
                // when the location city is hidden and firstAtCity was cleared above, it becomes
                // the first listed city.
                comparator(MyCity);
                updateFirstAtCityAndSetNotice();
                if (city != null) updateFirstAtCityInfo();
                notifyObserver(CityAction.locationOKAction());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logdog.e("initLocationCity", throwable);
                // Errors send the same locationOK action as success, so observers cannot tell the
                // two apart.
                notifyObserver(CityAction.locationOKAction());

            }
        });
    }

    /**
     * Fetches the location city's cityinfo (its gid, low and high) for its fix.
     */
    private void updateFirstAtCityInfo() {
        // Cancels an earlier fetch that is still running, so only the newest fix writes its city
        // info.
        if (getLocationCityInfo != null) getLocationCityInfo.unsubscribe();
        getLocationCityInfo = getLocationCityInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityInfo>() {
                    @Override
                    public void call(CityInfo cityInfo) {
                        // The result is only logged here; getLocationCityInfo has already attached
                        // it to the city and cached it.
                        Logdog.e("updateFirstAtCityInfo", cityInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logdog.e("updateFirstAtCityInfo", throwable);
                    }
                });
    }

    /**
     * 设置准备排序状态
     *
     * @param prepareSort 是否处于准备排序状态
     */
    public Observable<Void> prepareSort(final boolean prepareSort) {
        // Nothing changes until the caller subscribes; it then emits one null for each non-null
        // city after setting its prepare-sort flag.
        return Observable.from(MyCity)
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .map(new Func1<WCity, Void>() {
                    @Override
                    public Void call(WCity city) {
                        city.setPrepareSort(prepareSort);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 排序并保存到缓存
     */
    public Subscription sortAndSaveMyCity() {
        // MyCity is captured when this is called, and the work runs on the main thread through
        // subscribeOn.
        return Observable.just(MyCity)
                .filter(new Func1<List<WCity>, Boolean>() {
                    @Override
                    public Boolean call(List<WCity> cities) {
                        return cities != null && !cities.isEmpty();
                    }
                })
                .map(new Func1<List<WCity>, Void>() {
                    @Override
                    public Void call(List<WCity> cities) {
                        // Each sort value is rewritten to the city's current position. Example: a
                        // reordered list [B, A, C] gets sorts 0, 1, 2. The location entry's index
                        // is also stored on locationCity and saved, so initLocationCity can
                        // reinsert it there.
                        for (int i = 0; i < cities.size(); i++) {
                            WCity city = cities.get(i);
                            if (city.isLocationCity()) {
                                if (locationCity != null) {
                                    locationCity.setSort(i);
                                    cityCache.putLocationCity(locationCity);
                                }
                            }
                            city.setSort(i);
                        }
                        // With sort equal to position, this stable sort leaves the order as it is.
                        comparator(cities);
                        // The list is written to the cache only after renumbering, so the stored
                        // order matches the screen.
                        cityCache.putMyCity(cities);
                        updateFirstAtCityAndSetNotice();
                        return null;
                    }
                })
                // Sorted in place on the main thread, where the screens read the list.
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("sortAndSaveMyCity-onCompleted");
                        notifyObserver(CityAction.sortOKAction());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("sortAndSaveMyCity-onError", e);
                        notifyObserver(CityAction.sortFailedAction());
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    /**
     * 按照sort大小排序
     *
     * @param cities 要排序的城市列表
     */
    private void comparator(List<WCity> cities) {
        Collections.sort(cities, new Comparator<WCity>() {
            @Override
            public int compare(WCity o1, WCity o2) {
                // Orders by the difference of sort values; a null on either side compares as
                // equal. Example: sorts 2 and 0 give 2, so the first city goes after the second.
                return o1 != null && o2 != null ? o1.getSort() - o2.getSort() : 0;
            }
        });
    }

    /**
     * 增加城市
     *
     * @param city 要添加的城市
     * @return boolean
     */
    public Observable<Boolean> addCityToMe(final WCity city) {
        // A null city gives an empty Observable with no notification; every other path emits true.
        return Observable.just(city).
                filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .map(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        city.setMe(true);
                        String gid = city.getGid();

                        // A city matches the location city by equal gid or, through
                        // isSameLocationCity, by name.
                        if (locationCity != null) {
                            if (MyCity.contains(locationCity)) {
                                // The location city is already listed, so it only becomes current,
                                // and its index is taken from the list.
                                if (TEXT.equals(locationCity.getGid(), city.getGid())
                                        || locationCity.isSameLocationCity(city.getName())) {// gid相同或者等于定位城市
                                    int index = MyCity.indexOf(locationCity);
                                    setCurrentCity(locationCity);
                                    setCurrentCityIndex(index);
                                    firstAtCity = locationCity;
                                    NoticeConfigManager.sharedInstance().recallNotice();
                                    return true;// 是定位城市
                                }
                            } else {
                                if (TEXT.equals(locationCity.getGid(), city.getGid())
                                        || locationCity.isSameLocationCity(city.getName())) {
                                    // The location city was hidden, so it is appended with sort
                                    // equal to its index and both caches are saved. The delete
                                    // setting is cleared so that later fixes show it again.
                                    memoryCache.put(locationCity.getLocationGid(), locationCity);
                                    MyCity.add(locationCity);
                                    locationCity.setSort(MyCity.size() - 1);

                                    cityCache.putMyCity(MyCity);
                                    cityCache.putLocationCity(locationCity);

                                    int index = MyCity.indexOf(locationCity);
                                    setCurrentCity(locationCity);
                                    setCurrentCityIndex(index);

                                    APPSetting.get().setDeleteLocationCity(false);
                                    firstAtCity = locationCity;
                                    NoticeConfigManager.sharedInstance().recallNotice();
                                    return true;
                                }
                            }
                        }

                        // A city without a gid is looked up by its location gid instead.
                        if (TextUtils.isEmpty(gid))
                            gid = city.getLocationGid();

                        WCity curr = getCurrentCity();

                        if (!memoryCache.containsKey(gid)) {
                            // A new city is keyed by its cache key and appended, with sort set to
                            // its index. Example: with 3 cities it lands at index 3 with sort 3.
                            if (!memoryCache.containsKey(city.getLocationGid())) {//内存中无此城市
                                memoryCache.put(city.getCacheKey(), city);
                                MyCity.add(city);
                                city.setSort(MyCity.size() - 1);

                                cityCache.putMyCity(MyCity);

                                int index = MyCity.indexOf(city);
                                setCurrentCity(city);
                                setCurrentCityIndex(index);

                            } else { //内存中有此城市
                                // The city is already stored, so the stored instance becomes
                                // current and nothing is added.
                                curr = memoryCache.get(city.getLocationGid());
                                int index = MyCity.indexOf(curr);
                                setCurrentCity(curr);
                                setCurrentCityIndex(index);
                            }
                        } else { //内存中有此城市
                            curr = memoryCache.get(gid);
                            int index = MyCity.indexOf(curr);
                            setCurrentCity(curr);
                            setCurrentCityIndex(index);
                        }

                        updateFirstAtCityAndSetNotice();
                        return true;
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Runs once for each emitted result, so each non-null city sends
                        // addCityOK, including one that was already listed.
                        notifyObserver(CityAction.addCityOKAction());
                    }
                });
    }

    private void updateFirstAtCityAndSetNotice() {
        // getFirstCity may return null on an empty list, and recallNotice is still called.
        firstAtCity = getFirstCity();
        NoticeConfigManager.sharedInstance().recallNotice();
    }

    /**
     * 删除城市
     *
     * @param city 要删除的城市
     * @return city
     */
    public Observable<WCity> deleteCityFromMe(WCity city) {
        // With one city or none left, nothing is removed; the city is passed through and observers
        // get the delete-only action, so the list never becomes empty by deletion.
        if (getMyCityCount() <= 1) {
            // The city is passed through unchanged, and null is passed through as well.
            return Observable.just(city)
                    .doOnNext(new Action1<WCity>() {
                        @Override
                        public void call(WCity city) {
                            notifyObserver(CityAction.deleteOnlyCityAction());
                        }
                    });
        }

        // 当前城市被删除，将当前城市后移
        return Observable.just(city).
                filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .map(new Func1<WCity, WCity>() {
                    @Override
                    public WCity call(WCity city) {
                        city.setMe(false); //设置非我的城市

                        WCity curr = getCurrentCity();
                        // The current city's index is taken before removal so the city that shifts
                        // into that slot can replace it.
                        int tempIndex = MyCity.indexOf(curr);

                        if (city.isLocationCity()) { // 是定位城市
                            // The location city is removed only if the map holds it under its
                            // location gid; the flag in APPSetting keeps initLocationCity from
                            // adding it back.
                            if (memoryCache.containsKey(city.getLocationGid())) {
                                memoryCache.remove(city.getLocationGid());
                                MyCity.remove(city);

                                firstAtCity = getFirstCity(); // 更新 firstAtCity
                                APPSetting.get().setDeleteLocationCity(true);// 记录定位城市已被删除
                                                 NoticeConfigManager. sharedInstance().recallNotice();
                            }
                        } else {
                            // Position before removal; 0 means the head of the list is being
                            // deleted.
                            int start = MyCity.indexOf(city);
                            if (memoryCache.containsKey(city.getGid())) {
                                memoryCache.remove(city.getGid());
                                MyCity.remove(city);
                            }

                            // Also covered by the unconditional refresh at the end of this method.
                            if (start == 0 && !MyCity.contains(locationCity))
                                updateFirstAtCityAndSetNotice();
                        }

                        // The list is written back whether or not anything was removed.
                        cityCache.putMyCity(MyCity);

                        // The deleted city's forecast and city info entries are overwritten with
                        // empty objects under its cache key.
                        CacheManager.getForecastCache().putForecast(city.getCacheKey(), new Forecast());
                        CacheManager.getCityInfoCache().putCityInfo(city.getCacheKey(), new CityInfo());

                        // Deleting the current city moves currentCity to the one that slides into
                        // its index, or to the new last city. Example: in [A, B, C] deleting
                        // current C at index 2 leaves size 2, so the index becomes 1 and B is
                        // current; deleting current B picks C.
                        if (city == curr) {
                            if (tempIndex >= getMyCityCount())
                                tempIndex = getMyCityCount() - 1;
                            curr = MyCity.get(tempIndex);
                        } else {
                            // Positions shift after removal, so the index is looked up again.
                            // Example: current C at 2, and deleting A moves C to index 1.
                            tempIndex = MyCity.indexOf(curr);
                        }

                        setCurrentCityIndex(tempIndex);
                        setCurrentCity(curr);

                        updateFirstAtCityAndSetNotice();
                        return city;
                    }
                })
                .doOnNext(new Action1<WCity>() {
                    @Override
                    public void call(WCity city) {
                        notifyObserver(CityAction.deleteCityOKAction(city));
                    }
                });
    }

    /**
     * 城市查询
     */
    public Observable<List<WCity>> queryCityFromHttp(String keyword) {
        // The request is built only when the caller subscribes, with the keyword sent as the q
        // parameter.
        return Observable.just(keyword)
                .flatMap(new Func1<String, Observable<List<WCity>>>() {
                    @Override
                    public Observable<List<WCity>> call(String keyword) {
                        Map<String, String> params = new HashMap<>();
                        params.put("q", keyword);
                        return Http.weatherApi().queryCity(Http.perfectQueryMap(params));
                    }
                });
    }

    /**
     * 判断是否是我的城市
     *
     * @param city 城市
     * @return boolean
     */
    public boolean isMineThis(WCity city) {
        // The isMe flag answers first; otherwise the map is checked with the key used for the
        // city's kind, location gid or gid.
        if (city != null) {
            if (city.isMe()) {
                return true;
            } else {
                if (city.isLocationCity()) {
                    return memoryCache.containsKey(city.getLocationGid());
                } else {
                    return memoryCache.containsKey(city.getGid());
                }
            }
        }
        return false;
    }

    /**
     * 保存我的城市,退出时调用
     */
    public void saveMyCityForLeave() {
        // Writes the list on an io thread without keeping the subscription, so the call returns
        // before the write finishes.
        Observable.just(0)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        cityCache.putMyCity(MyCity);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Logdog.e("saveMyCityForLeave", "aBoolean: " + aBoolean);
                    }
                });
    }

    /**
     * 请求定位城市的城镇
     */
    public Observable<CityInfo> getLocationCityInfo() {
        // The location city is read when this is called, not at subscription; a null city gives an
        // empty Observable.
        return Observable.just(getLocationCity())
                .filter(new Func1<WCity, Boolean>() {
                    @Override
                    public Boolean call(WCity city) {
                        return city != null;
                    }
                })
                .flatMap(new Func1<WCity, Observable<CityInfo>>() {
                    @Override
                    public Observable<CityInfo> call(final WCity city) {
                        Map<String, String> params = getCityParams(city);
                        return Http.weatherApi().getCityInfo(Http.perfectQueryMap(params))
                                .map(new Func1<CityInfo, CityInfo>() {
                                    @Override
                                    public CityInfo call(CityInfo cityInfo) {
                                        // A non-null result is attached to the city and cached
                                        // under its cache key before it is emitted.
                                        if (cityInfo != null) {
                                            city.setCityInfo(cityInfo);
                                            CacheManager.getCityInfoCache().putCityInfo(city.getCacheKey(), cityInfo);
                                        }
                                        return cityInfo;
                                    }
                                });
                    }
                });
    }

    @NonNull
    public static Map<String, String> getCityParams(WCity city) {
        Map<String, String> params = new HashMap<>();
        if (!city.isLocationCity()) params.put("gid", TEXT.string(city.getGid()));
        params.put("lat", city.getLat() + "");
        params.put("lng", city.getLng() + "");
        return params;
    }
}
