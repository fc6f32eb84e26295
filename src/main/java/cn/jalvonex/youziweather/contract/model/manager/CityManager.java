/*
 * Keeps the app's list of followed weather cities in one shared instance, backed by a greenDAO
 * city table, and tells subscribers about changes through the Publisher base class. Most
 * operations are built as RxJava chains that do database and HTTP work on the io scheduler and
 * switch to the Android main thread before publishing an Option key. The in-memory cities list and
 * the current page index/city are shared state. Nearly every add, delete, sort or locate path
 * rewrites them and then publishes, so screens re-read them after a notification. Each publish in
 * this class is preceded by needPublic().
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.contract.model.Publisher;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.db.DB;
import cn.jalvonex.youziweather.db.greendao.CityDao;
import cn.jalvonex.youziweather.db.greendao.CityInfoDao;
import cn.jalvonex.youziweather.entity.City;
import cn.jalvonex.youziweather.entity.CityInfo;
import cn.jalvonex.youziweather.entity.HotCities;
import cn.jalvonex.youziweather.entity.Hotgid;
import cn.jalvonex.youziweather.entity.WCity;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 城市管理者
 */
public class CityManager extends Publisher<City> {
    /**
     * Preference key under which the time of the last hot-city request is stored, so the two-hour
     * expiry check survives restarts.
     */
    private static final String KEY_LAST_HOT_CITY_TIME = "LastestRequestHotCityTime";
    //最多只能添加10个城市
    public static final int MAX_FOLLOW_CITY_COUNT = 10;
    /**
     * 关注城市的数量
     */
    private long followedCityCount = 0;
    /**
     * Asset file name read by getDefaultCityByAssets; it is public and not final, so other code
     * can point loading at another asset.
     */
    public static String DEFAULT_CITY_FILE_NAME = "defaultcity.json";

    /**
     * 当前城市
     */
    private City currentPageCity;
    /**
     * 当前城市的下标
     */
    private int currentPageIndex = 0;
    /**
     * 城市管理器中的所有城市
     */
    private List<City> cities;

    /**
     * Milliseconds since the epoch of the last hot-city network request. 0 means never, which
     * makes isExpireOfHotCity return true.
     */
    private long lastestRequestHotCityTime = 0;

    /**
     * Lazily created single instance handed out by get(); release() empties it but never discards
     * it.
     */
    private static CityManager instance;

    /**
     * 静态方法，用于在其他类中获得此类的一个对象
     */
    public static CityManager get() {
        // The outer null check skips the lock on later calls, and the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CityManager.class) {
                if (instance == null)
                    instance = new CityManager();
            }
        }
        return instance;
    }

    /**
     * Starts with an empty list, which queryCitiesFromDB fills. It reads the stored request time
     * with a default of 0, so on a first run the hot-city cache counts as expired.
     */
    private CityManager() {
        cities = new ArrayList<>();
        lastestRequestHotCityTime = EasyShareP.get().get(KEY_LAST_HOT_CITY_TIME, 0l);
    }

    /**
     * Returns the live list, not a copy. Callers that change it change the manager's state, and
     * background chains such as queryCitiesFromDB clear and refill it.
     */
    public List<City> getCities() {
        return cities;
    }

    public int getCityCount() {
        return cities.size();
    }

    /**
     * Out-of-range positions give null instead of an exception; with 3 cities, position 3 or -1
     * returns null.
     */
    public City getCity(int position) {
        City city = null;
        if (position >= 0 && position < cities.size()) {
            city = cities.get(position);
        }
        return city;
    }

    public City getCurrentPageCity() {
        return currentPageCity;
    }

    /**
     * An out-of-range position leaves the current city unchanged. Callers that pass an indexOf
     * result of -1 therefore keep the old city.
     */
    public void setCurrentPageCity(int position) {
        if (position >= 0 && position < cities.size()) {
            currentPageCity = cities.get(position);
        }
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Stores the index without a range check, so -1 from an indexOf miss is kept as is. Each call
     * publishes UPDATE_INDEX.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
        needPublic();
        publish(Option.UPDATE_INDEX, null);
    }

    /**
     * False when no current page city has been chosen yet.
     */
    public boolean isLocationCity() {
        City city = getCurrentPageCity();
        return city != null ? city.isLocatedCity() : false;
    }

    /**
     * Picks a city with a usable gid. It prefers the located city, then the first list entry, then
     * the second. An entry counts as unusable when its gid is empty or equals LOCATION_GID.
     */
    public City getFirstCity() {
        City city = getLocatedCity();
        if (city == null
                || TextUtils.isEmpty(city.getGid())
                || City.LOCATION_GID.equals(city.getGid())) {
            if (getCities().size() > 0) {
                city = getCities().get(0);
                if (city == null
                        ||
                        TextUtils.isEmpty(city.getGid())
                        || City.LOCATION_GID.equals(city.getGid())) {
                    // With a single unusable entry, get(1) throws. The exception is logged and
                    // that first entry is returned anyway.
                    try {
                        city = getCities().get(1);
                    } catch (Exception e) {
                        Logdog.e("getFirstAtCity", e);
                    }
                }
            }
        }
        return city;
    }

    /**
     * 根据city的gid在当前管理器中找到city对象，找不到时返回第一个城市
     */
    public Observable<City> getCityByGid(String gid) {
        // The filter drops an empty gid or an empty list, so the Observable then completes without
        // emitting. The map runs only on subscription.
        return Observable.just(gid).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return !TextUtils.isEmpty(s) && getCities() != null && !getCities().isEmpty();
            }
        }).map(new Func1<String, City>() {
            @Override
            public City call(String s) {
                for (int i = 0; i < getCities().size(); i++) {
                    City city = getCities().get(i);
                    if (city != null && s.equals(city.getGid())) {
                        // A match moves the current page to that city, which publishes
                        // UPDATE_INDEX as a side effect of mapping.
                        setCurrentPageIndex(i);
                        setCurrentPageCity(i);
                        return city;
                    }
                }
                // When no gid matches, the first city is returned and the current page is left
                // where it was.
                return getCities().get(0);
            }
        });
    }

    /**
     * Plain linear search over the in-memory list. Returns null for an empty gid, an empty list or
     * no match, and never touches the database.
     */
    public City findCityBygid(String gid) {
        if (!TextUtils.isEmpty(gid) && getCities() != null && !getCities().isEmpty()) {
            for (int i = 0; i < getCities().size(); i++) {
                City city = getCities().get(i);
                if (city != null && gid.equals(city.getGid())) {
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * -定位城市设置
     */
    public synchronized void settingLocationCity(final String lng, final String lat, final String name, final String addr) {
        // The chain is subscribed inside this method and its work runs on the io scheduler. The
        // synchronized modifier therefore covers only building and subscribing, not the database
        // and HTTP steps.
        Observable.just(name).map(new Func1<String, City>() {
            @Override
            public City call(String s) {
                // Rows with Type 4 are the ones getLocatedCity reads. unique() expects at most
                // one, so an existing located row is updated in place rather than a second one
                // created.
                City city = DB.get().getCityDao()
                        .queryBuilder()
                        .where(CityDao.Properties.Type.eq(4))
                        .build().unique();
                if (city == null) {
                    city = City.createLocationCity(lng, lat, name, addr);
                } else {
                    City.buildLocationCity(city, lng, lat, name, addr);
                }
                // insertOrReplace returns the row key, which is copied back so the city object
                // matches its stored row.
                long _id = DB.get().getCityDao().insertOrReplace(city);
                city.set_id(_id);
                return city;
            }
        }).flatMap(new Func1<City, Observable<CityInfo>>() {
            @Override
            public Observable<CityInfo> call(final City city) {
                // The CityInfo is looked up by coordinates because the located city has no real
                // gid yet; the arguments are passed as latitude then longitude.
                return getCityInfoFromHttp(city.getLat(), city.getLng())
                        .map(new Func1<CityInfo, CityInfo>() {
                            @Override
                            public CityInfo call(CityInfo cityInfo) {
                                if (cityInfo != null) {
                                    Long id = DB.get().getCityInfoDao().insertOrReplace(cityInfo);
                                    cityInfo.setCityInfoId(id);
                                    // The located city takes its gid from the looked-up CityInfo.
                                    // The info row is saved first so that its id can be set on the
                                    // object.
                                    city.setGid(cityInfo.getGid());
                                    city.setCityInfo(cityInfo);
                                }
                                return cityInfo;
                            }
                        });
            }
        }).doOnNext(new Action1<CityInfo>() {
            @Override
            public void call(CityInfo cityInfo) {
                // Runs once per emitted CityInfo, on the main thread after observeOn, so listeners
                // hear LOCATED_CITY after the city and its info are saved.
                needPublic();
                publish(Option.LOCATED_CITY, null);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CityInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is logged and LOCATED_CITY is still published, as after a
                        // fetch.
                        Logdog.e("settingLocationCity-onError", e);
                        needPublic();
                        publish(Option.LOCATED_CITY, null);
                    }

                    @Override
                    public void onNext(CityInfo cityInfo) {

                    }
                });
    }

    /**
     * 获取热门城市，过期时从网络重新获取
     */
    public Observable<List<City>> getHotCity() {
        // The flatMap applies only to the database branch. When the cache has expired,
        // getHotCities() is returned directly, and it is called at this moment, so its timestamp
        // is written before anyone subscribes.
        return isExpireOfHotCity() ? getHotCities() : queryHotCitiesFromDB()
                .flatMap(new Func1<List<City>, Observable<List<City>>>() {
                    @Override
                    public Observable<List<City>> call(List<City> cities) {
                        City locationCity = null;
                        Observable<List<City>> observable = null;
                        if (cities == null || cities.isEmpty()) {
                            // An empty hot-city table falls back to the network, even when the
                            // two-hour window has not passed.
                            observable = getHotCities();
                        } else {
                            locationCity = getLocatedCity();
                            if (locationCity != null) {
                                // The located city, when present, is put at the front of the list
                                // shown to the user.
                                cities.add(0, locationCity);
                            }
                            observable = Observable.just(cities);
                        }
                        return observable;
                    }
                });
    }

    @NonNull
    private Observable<List<City>> getHotCities() {
        // The request time is saved before the request is made, so a failed request still delays
        // the next attempt by two hours.
        lastestRequestHotCityTime = System.currentTimeMillis();
        EasyShareP.get().put(KEY_LAST_HOT_CITY_TIME, lastestRequestHotCityTime);
        return getHotCityFromHttp()
                .flatMap(new Func1<HotCities, Observable<List<City>>>() {
                    @Override
                    public Observable<List<City>> call(HotCities hotCities) {
                        Observable<List<City>> observable = null;
                        if (hotCities == null || hotCities.getCity().isEmpty()) {
                            observable = queryHotCitiesFromDB();
                        } else {
                            for (WCity wCity : hotCities.getCity()) {
                            }
                            observable = Observable.just(null);
                        }
                        return observable;
                    }
                })
                .map(new Func1<List<City>, List<City>>() {
                    @Override
                    public List<City> call(List<City> cities) {
                        City locationCity = getLocatedCity();
                        if (locationCity != null) {
                            cities.add(0, locationCity);
                        }
                        return cities;
                    }
                });
    }

    /**
     * 添加保存城市
     */
    public Observable<Long> addSaveCity(final City source) {
        // When the follow limit has been reached, the gate emits nothing, so no row is written and
        // ADD_CITY is not published.
        return isFullMaxCityCount(source)
                .map(new Func1<City, Long>() {
                    @Override
                    public Long call(City city) {
                        // A city already stored under the same gid keeps that row's key and type,
                        // so insertOrReplace overwrites the row instead of adding a duplicate.
                        City having = DB.get().getCityDao()
                                .queryBuilder()
                                .where(CityDao.Properties.Gid.eq(city.getGid()))
                                .build().unique();
                        if (having != null) {
                            city.set_id(having.get_id());
                            city.setType(having.getType());
                        }
                        city.setSortId(get().getCityCount());
                        return insertOrUpdateCityToDB(city);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Runs on the main thread because it comes after observeOn. It publishes
                        // the original argument, not the object returned by the database step.
                        needPublic();
                        publish(Option.ADD_CITY, source);
                    }
                });
    }

    public Subscription sortAndStorageCity() {
        // Writes the current list order to the database as sort ids, then publishes DRAG_SORT on
        // the main thread. An empty list is filtered out, and nothing is written or published.
        return Observable.just(cities)
                .filter(new Func1<List<City>, Boolean>() {
                    @Override
                    public Boolean call(List<City> cities) {
                        return cities != null && !cities.isEmpty();
                    }
                }).map(new Func1<List<City>, Long>() {
                    @Override
                    public Long call(List<City> cities) {
                        return updateSortedCityToDB(cities);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        get().needPublic();
                        get().publish(Option.DRAG_SORT, null);
                    }
                });
    }

    public Observable<Void> prepareSortForCity(final boolean operable) {
        // Flags every city with the operable value and sorts the shared list by sortId in place on
        // the io thread. It emits a single null to signal completion, or nothing for an empty
        // list.
        return Observable.just(cities)
                .filter(new Func1<List<City>, Boolean>() {
                    @Override
                    public Boolean call(List<City> cities) {
                        return cities != null && !cities.isEmpty();
                    }
                }).map(new Func1<List<City>, Void>() {
                    @Override
                    public Void call(List<City> cities) {
                        for (int i = 0; i < cities.size(); i++) {
                            City city = cities.get(i);
                            if (city != null) {
                                city.setOperable(operable);
                            }
                        }
                        // Null entries compare as equal to anything, so they stay where the sort
                        // leaves them. Ids 2 and 5 give -3, which puts the city with id 2 first.
                        Collections.sort(cities, new Comparator<City>() {
                            @Override
                            public int compare(City o1, City o2) {
                                int sortId = 0;
                                if (o1 != null && o2 != null) {
                                    sortId = o1.getSortId() - o2.getSortId();
                                }
                                return sortId;
                            }
                        });
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 刷新当前管理器中的所有city的基本信息
     */
    public Observable<City> refreshCitiesInfo() {
        // Refreshes every city currently held; it emits one City per entry as each lookup
        // finishes, so the order can differ from the list order.
        return refreshCityInfo(getCities());
    }

    /**
     * 刷新当前管理器中的某一个city的基本信息
     */
    public Observable<City> refreshCityInfo(final City city) {
        // Wraps a single city in a list so it goes through the same path as a full refresh.
        List<City> list = new ArrayList<>();
        list.add(city);
        return refreshCityInfo(list);
    }

    public Observable<City> refreshCityInfo(List<City> cities) {
        // Null entries are skipped. Each remaining city gets its own lookup, merged by flatMap.
        return Observable.from(cities)
                .filter(new Func1<City, Boolean>() {
                    @Override
                    public Boolean call(City city) {
                        return city != null;
                    }
                })
                .flatMap(new Func1<City, Observable<City>>() {
                    @Override
                    public Observable<City> call(final City city) {
                        // Only a city whose gid equals LOCATION_GID is looked up by coordinates;
                        // every other city is looked up by gid. An empty gid takes the gid path.
                        return !TextUtils.isEmpty(city.getGid())
                                && City.LOCATION_GID.equals(city.getGid())
                                ? getCityInfoFromHttp(city.getLat(), city.getLng())
                                .onErrorResumeNext(new Func1<Throwable, Observable<CityInfo>>() {
                                    @Override
                                    public Observable<CityInfo> call(Throwable throwable) {
                                        // A failed request does not end the stream. It is replaced
                                        // by a new CityInfo, which updateCityInfo saves only if
                                        // that object already has a gid; otherwise the city keeps
                                        // the info stored in the database.
                                        System.err.println("¶-getCityInfoFromHttp: " + throwable);
                                        CityInfo cityInfo = new CityInfo();
                                        updateCityInfo(cityInfo, city);
                                        return Observable.just(cityInfo);
                                    }
                                }).map(new Func1<CityInfo, City>() {
                                    @Override
                                    public City call(CityInfo cityInfo) {
                                        updateCityInfo(cityInfo, city);
                                        return city;
                                    }
                                })
                                : getCityInfoFromHttp(city.getGid())
                                .onErrorResumeNext(new Func1<Throwable, Observable<CityInfo>>() {
                                    @Override
                                    public Observable<CityInfo> call(Throwable throwable) {
                                        System.err.println("¶-getCityInfoFromHttp: " + throwable);
                                        CityInfo cityInfo = new CityInfo();
                                        updateCityInfo(cityInfo, city);
                                        return Observable.just(cityInfo);
                                    }
                                })
                                .map(new Func1<CityInfo, City>() {
                                    @Override
                                    public City call(CityInfo cityInfo) {
                                        updateCityInfo(cityInfo, city);
                                        return city;
                                    }
                                });
                    }
                });
    }

    private void updateCityInfo(CityInfo cityInfo, City city) {
        // A response with a gid is saved and attached to the city. A response without one falls
        // back to the stored CityInfo with the same gid, and leaves the city's info unchanged if
        // none exists.
        if (cityInfo != null && cityInfo.getGid() != null) {
            Long id = DB.get().getCityInfoDao().insertOrReplace(cityInfo);
            cityInfo.setCityInfoId(id);
            city.setCityInfo(cityInfo);
        } else {
            cityInfo = DB.get().getCityInfoDao()
                    .queryBuilder()
                    .where(CityInfoDao.Properties.Gid.eq(city.getGid()))
                    .build().unique();
            if (cityInfo != null) {
                city.setCityInfo(cityInfo);
                System.err.println("¶-updateCityInfo from db, CityId: " + city.getGid() + ", cityinfo: " + cityInfo.getCityInfoId());
            }
        }
    }

    public Observable<City> queryLocatedCityFromDB() {
        // Wraps getLocatedCity so the database read happens on subscription, on whatever scheduler
        // the caller picks.
        return Observable.just(0)
                .map(new Func1<Integer, City>() {
                    @Override
                    public City call(Integer integer) {
                        return getLocatedCity();
                    }
                });
    }

    /**
     * 在DB中获取定位城市
     */
    public City getLocatedCity() {
        // Reads the single Type 4 row; unique() yields null when there is none.
        return DB.get().getCityDao()
                .queryBuilder()
                .where(CityDao.Properties.Type.eq(4))
                .unique();
    }

    public synchronized Observable<List<City>> queryCitiesFromDB() {
        // The emitted value is ignored and only starts the chain. The shared list is cleared and
        // refilled with followed cities in ascending sortId order, on the subscriber's thread.
        return Observable.just(3).map(new Func1<Integer, List<City>>() {
            @Override
            public List<City> call(Integer integer) {
                cities.clear();
                cities.addAll(DB.get().getCityDao()
                        .queryBuilder()
                        .where(CityDao.Properties.IsMyCity.eq(true))
                        .orderAsc(CityDao.Properties.SortId)
                        .list());
                getFirstCity();
                return cities;
            }
        });
    }

    /**
     * 在DB中获取热门城市
     */
    public Observable<List<City>> queryHotCitiesFromDB() {
        // Hot cities are the rows with Type 1; the emitted value only triggers the read.
        return Observable.just(1)
                .map(new Func1<Integer, List<City>>() {
                    @Override
                    public List<City> call(Integer type) {
                        return DB.get().getCityDao()
                                .queryBuilder()
                                .where(CityDao.Properties.Type.eq(1))
                                .build().list();
                    }
                });
    }

    /**
     * 将网络中查询到的热门城市插入到数据库中或者更新数据库
     */
    public void insertOrUpdateHotCityToDB(List<City> cities) {
        // Each city is saved one by one on the io thread, and the returned key is logged. An error
        // stops the remaining saves and is only logged.
        Observable.from(cities)
                .map(new Func1<City, Long>() {
                    @Override
                    public Long call(City city) {
                        return insertCity(city);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Logdog.e("insertOrUpdateHotCityToDB-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logdog.e("insertOrUpdateHotCityToDB", e);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Logdog.w("insertOrUpdateHotCityToDB", "当前保存City: " + aLong);
                    }
                });
    }

    /**
     * 将一个城市插入到数据库中
     * 如果数据库中已有该城市，则沿用其_id和关注状态
     * 否则作为新的热门城市插入
     */
    @NonNull
    private Long insertCity(City city) {
        // -1 is returned for a null city, since no row is written.
        Long _id = -1l;
        if (null != city) {
            City having = DB.get().getCityDao()
                    .queryBuilder()
                    .where(CityDao.Properties.Gid.eq(city.getGid()))
                    .build().unique();

            if (having != null) {
                city.set_id(having.get_id());
                city.setIsMyCity(having.getIsMyCity());
            } else {
                // An unknown city's id is cleared so the stored row does not take a key from the
                // incoming object, and it is stored as Type 1.
                city.set_id(null);
                city.setType(1);
            }
            _id = DB.get().getCityDao().insertOrReplace(city);
        }
        return _id;
    }

    /**
     * 将点击添加的城市作为关注城市保存到数据库中
     * 如果管理器中还没有该城市，则加入并切换到该城市
     */
    @NonNull
    private Long insertOrUpdateCityToDB(City city) {
        // followedCityCount is only refreshed by isFullMy(), which the isFullMaxCityCount filter
        // calls just before this. The sort id therefore depends on that count having been taken
        // first, before this city is saved; with 3 followed cities it is 3, after the last one.
        city.setSortId((int) followedCityCount);
        // Marks the city as followed, which is the flag that queryCitiesFromDB and getMyCityCount
        // select on.
        city.setIsMyCity(true);
        long _id = DB.get().getCityDao().insertOrReplace(city);
        // detachAll clears greenDAO's identity scope, so later queries load fresh entities instead
        // of the cached objects just written.
        DB.get().getCityDao().detachAll();
        // contains uses equals. If it misses, a list entry with the same gid is chosen in place of
        // the argument, and the city is appended only when no such entry exists.
        if (!getCities().contains(city)) {
            City temp = findCityBygid(city.getGid());
            if (temp == null) {
                temp = city;
                getCities().add(city);
            }
            // Moves the current page to the added or matching city, which publishes UPDATE_INDEX.
            int i = getCities().indexOf(temp);
            setCurrentPageIndex(i);
            setCurrentPageCity(i);
        }
        return _id;
    }

    /**
     * 更新数据库中的已经排序好的城市
     */
    @NonNull
    private Long updateSortedCityToDB(List<City> cities) {
        // Each city's list position becomes its sortId. With the list [B, A], B gets 0 and A gets
        // 1, so the next ordered query returns that order.
        for (int i = 0; i < cities.size(); i++) {
            City c = cities.get(i);
            if (c != null) {
                City having = null;
                // The located city is found by its Type 4 row and not by gid, since its gid may be
                // the placeholder LOCATION_GID.
                if (c.isLocatedCity()) {
                    having = DB.get().getCityDao()
                            .queryBuilder()
                            .where(CityDao.Properties.Type.eq(4))
                            .build().unique();
                } else {
                    having = DB.get().getCityDao()
                            .queryBuilder()
                            .where(CityDao.Properties.Gid.eq(c.getGid()))
                            .build().unique();
                }

                if (having != null) {
                    c.set_id(having.get_id());
                    c.setType(having.getType());
                } else {
                    // A city not yet stored is inserted fresh as Type 1.
                    c.set_id(null);
                    c.setType(1);
                }
                c.setSortId(i);
                DB.get().getCityDao().insertOrReplace(c);
            }
        }
        // The current city keeps its identity, but its index is recomputed for the new order. If
        // it is no longer in the list, the index becomes -1.
        int i = getCities().indexOf(getCurrentPageCity());
        setCurrentPageIndex(i);
        return 1l;
    }

    public Observable<Integer> deleteCityFromDB(final City source) {
        // A null city is filtered out, so nothing is deleted or published.
        return Observable.just(source)
                .filter(new Func1<City, Boolean>() {
                    @Override
                    public Boolean call(City city) {
                        return city != null;
                    }
                })
                .map(new Func1<City, Integer>() {
                    @Override
                    public Integer call(City city) {
                        // The row stays in the database. Only its followed flag is cleared, so it
                        // drops out of the followed-city queries.
                        city.setIsMyCity(false);
                        DB.get().getCityDao().insertOrReplace(city);
                        DB.get().getCityDao().detachAll();
                        // remove uses equals, while the current-city check below compares by
                        // reference.
                        cities.remove(city);

                        // Worked example: with cities [A, B, C] and C current at index 2, removing
                        // C leaves 2 cities. Index 2 is out of range, so it becomes 1 and B is
                        // current. If a non-current city is removed, the current city stays and
                        // its index is recomputed.
                        if (city == getCurrentPageCity()) {
                            int currentIndex = getCurrentPageIndex();
                            if (currentIndex < 0 || currentIndex >= getCityCount()) {
                                currentIndex = getCityCount() - 1;
                                setCurrentPageIndex(currentIndex);
                            }
                            setCurrentPageCity(getCurrentPageIndex());
                        } else {
                            int i = getCities().indexOf(getCurrentPageCity());
                            setCurrentPageIndex(i);
                        }
                        return 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer result) {
                        // The count is read after removal, so DELETE_ONLY_ONE means exactly one
                        // followed city is left.
                        if (getCityCount() == 1) {
                            needPublic();
                            publish(Option.DELETE_ONLY_ONE, source);
                        } else {
                            needPublic();
                            publish(Option.DELETE_CITY, source);
                        }
                    }
                });
    }

    /**
     * 获得热门城市
     */
    public Observable<HotCities> getHotCityFromHttp() {
        // The request is built inside flatMap, so the API call is made on subscription. An
        // exception while building it gives an empty HotCities instead of an error.
        Map<String, String> params = new HashMap<>();
        return Observable.just(params).flatMap(new Func1<Map<String, String>, Observable<HotCities>>() {
            @Override
            public Observable<HotCities> call(Map<String, String> stringMap) {
                Observable<HotCities> observable = null;
                try {
                    observable = Http.weatherApi().getHotCities(Http.perfectQueryMap(stringMap));
                } catch (Exception e) {
                    Logdog.e("getHotCityFromHttp", e);
                    observable =  Observable.just(new HotCities());
                }
                return observable;
            }
        });
    }

    public Observable<List<City>> queryCityFromHttp(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);
        return Observable.just(params).flatMap(new Func1<Map<String, String>, Observable<List<City>>>() {
            @Override
            public Observable<List<City>> call(Map<String, String> stringMap) {
                List<City> value = new ArrayList<>();
                return Observable.just(value);
            }
        });
    }

    public Observable<Hotgid> addCityToHttp(final City city) {
        // The server call runs only when the follow limit has not been reached; otherwise the
        // Observable completes empty.
        return isFullMaxCityCount(city)
                .flatMap(new Func1<City, Observable<Hotgid>>() {
                    @Override
                    public Observable<Hotgid> call(City city) {
                        Map<String, String> params = new HashMap<>();
                        params.put("gid", city.getGid());
                        Observable<Hotgid> observable = null;
                        try {
                            observable = Http.weatherApi().getHotgid(Http.perfectQueryMap(params));
                        } catch (Exception e) {
                            Logdog.e("addCityToHttp", e);
                            observable = Observable.just(new Hotgid());
                        }
                        return observable;
                    }
                });
    }

    /**
     * Looks up city info by gid alone.
     */
    public Observable<CityInfo> getCityInfoFromHttp(String gid) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("gid", gid);
        return getCityInfoFromHttp(queryMap);
    }

    /**
     * Looks up city info by coordinates; the arguments are latitude first, then longitude.
     */
    public Observable<CityInfo> getCityInfoFromHttp(String lat, String lng) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("lat", lat);
        queryMap.put("lng", lng);
        return getCityInfoFromHttp(queryMap);
    }


    public Observable<CityInfo> getCityInfoFromHttp(Map<String, String> q) {
        // Only exceptions thrown while building the request are turned into an empty CityInfo.
        // Errors emitted later by the returned Observable still reach the subscriber, and
        // refreshCityInfo handles them.
        return Observable.just(q).flatMap(new Func1<Map<String, String>, Observable<CityInfo>>() {
            @Override
            public Observable<CityInfo> call(Map<String, String> stringMap) {
                Observable<CityInfo> observable = null;
                try {
                    observable = Http.weatherApi().getCityInfo(Http.perfectQueryMap(stringMap));
                } catch (Exception e) {
                    Logdog.e("getCityInfoFromHttp", e);
                    observable =  Observable.just(new CityInfo());

                }
                return observable;
            }
        });
    }

    /**
     * 判断是否可以再添加更多的city，最多只能关注10个城市
     */
    @NonNull
    public Observable<City> isFullMaxCityCount(City source) {
        // Passes the city through only when it is not null and isFullMy() reports room. That call
        // also refreshes followedCityCount, which insertOrUpdateCityToDB reads later.
        return Observable.just(source)
                .filter(new Func1<City, Boolean>() {
                    @Override
                    public Boolean call(City city) {
                        boolean yes = false;
                        if (city != null) {
                            if (!isFullMy()) {
                                yes = true;
                            } else {
                                yes = false;
                                Logdog.w("addSaveCity", "最多只能添加" + MAX_FOLLOW_CITY_COUNT + "个城市!");
                            }
                        }
                        return yes;
                    }
                });
    }

    public long getMyCityCount() {
        // The identity scope is cleared before counting, then rows with the followed flag are
        // counted in the database.
        DB.get().getCityDao().detachAll();
        return DB.get().getCityDao().queryBuilder()
                .where(CityDao.Properties.IsMyCity.eq(true))
                .count();
    }

    /**
     * 判断是否已经达到最大可以关注的城市数量了
     */
    public boolean isFullMy() {
        followedCityCount = getMyCityCount();
        // Full at 10 or more followed cities; with 9 the check returns false and one more may be
        // added.
        return followedCityCount < 0 || followedCityCount >= MAX_FOLLOW_CITY_COUNT;
    }

    /**
     * 判断是否需要重新访问网络获取更多的热门城市
     * 首次为true
     * 每隔2个小时以后为true
     */
    private boolean isExpireOfHotCity() {
        // Expired when never requested or after more than 2 * 60 * 60 * 1000 = 7,200,000 ms. A
        // request at 1,000,000 stays fresh until the clock passes 8,200,000.
        return (lastestRequestHotCityTime <= 0
                || lastestRequestHotCityTime + 2 * 60 * 60 * 1000 < System.currentTimeMillis());
    }


    /**
     * 首次运行时，将assets中的默认城市加载到DB中
     */
    public void loadDefaultCity() {
        // The preference flag is set only after at least one city has been emitted. A missing,
        // unreadable or empty asset leaves it false, and loading is tried again on the next call.
        boolean hasLoadDefaultCity = EasyShareP.get().get("hasLoadDefaultCity", false);
        if (!hasLoadDefaultCity) {
            getDefaultCityByAssets()
                    .filter(new Func1<List<City>, Boolean>() {
                        @Override
                        public Boolean call(List<City> cities) {
                            return cities != null && !cities.isEmpty();
                        }
                    })
                    .flatMap(new Func1<List<City>, Observable<City>>() {
                        @Override
                        public Observable<City> call(List<City> cities) {
                            return Observable.from(cities)
                                    .filter(new Func1<City, Boolean>() {
                                        @Override
                                        public Boolean call(City city) {
                                            return city != null;
                                        }
                                    })
                                    .map(new Func1<City, City>() {
                                        @Override
                                        public City call(final City city) {
                                            City having = DB.get().getCityDao()
                                                    .queryBuilder()
                                                    .where(CityDao.Properties.Gid.eq(city.getGid()))
                                                    .build().unique();
                                            // Cities already stored under the same gid are kept
                                            // and emitted unchanged. New ones are stored as Type
                                            // 6.
                                            if (having == null) {
                                                city.setType(6);
                                                DB.get().getCityDao().insertOrReplace(city);
                                                having = city;
                                            }
                                            return having;
                                        }
                                    });
                        }
                    })
                    .doOnNext(new Action1<City>() {
                        @Override
                        public void call(City city) {
                            // Runs for every emitted city, so the flag is written once per city;
                            // the first write already blocks later loads.
                            EasyShareP.get().put("hasLoadDefaultCity", true);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<City>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logdog.e("loadDefaultCity-onError", e);
                        }

                        @Override
                        public void onNext(City aVoid) {
                            Logdog.e("loadDefaultCity-onNext", aVoid);
                        }
                    });
        }
    }

    public Observable<List<City>> getDefaultCityByAssets() {
        return Observable.just(0)
                .map(new Func1<Integer, List<City>>() {
                    @Override
                    public List<City> call(Integer integer) {
                        List<City> list = null;
                        try {
                            //获得assets目录的管理器
                            AssetManager assetManager = AppFactory.APP.getAssets();
                            //使用IO流读取json文件内容
                            InputStream in = assetManager.open(DEFAULT_CITY_FILE_NAME);
                            // The buffer is sized from available(), and one read call fills it
                            // before the bytes are decoded as UTF-8.
                            int size = in.available();
                            byte[] buffer = new byte[size];
                            in.read(buffer);
                            String jsonStr = new String(buffer, "utf-8");
                            in.close();

                            // The anonymous TypeToken subclass keeps the generic ArrayList<City>
                            // type, so Gson builds City objects instead of maps.
                            Type type = new TypeToken<ArrayList<City>>() {
                            }.getType();
                            list = JSON.parse(jsonStr, type);
                        } catch (IOException e) {
                            Logdog.e("getDefaultCityByAssets", e);
                        }
                        return list;
                    }
                });
    }

    @Override
    public void release() {
        // Clears the Publisher state through super, then the current city and the shared list.
        // lastestRequestHotCityTime and the current index are left as they were.
        super.release();
        currentPageCity = null;
        cities.clear();
    }

    /**
     * Keys passed to publish so listeners can tell which change happened; publish sends the
     * affected City, or null where no single city applies.
     */
    public static class Option {
        public static final String ADD_CITY = "addSaveCity";
        public static final String DELETE_CITY = "deleteCity";
        public static final String DELETE_ONLY_ONE= "deleteOnlyOne";
        public static final String DRAG_SORT = "dragSort";
        public static final String UPDATE_INDEX = "updateIndex";
        public static final String LOCATED_CITY = "locatedCity";
    }
}
