/*
 * Base class for typed caches that store values as JSON text in an ACache under string keys. Every
 * write wraps the value in a CacheUnit and stores its toString() text. Every read fetches that
 * text and parses it with JSON.parse, using a CacheUnit type built around the caller's class or
 * list type. The result is emitted through an Observable that does its work when subscribed.
 * readOne unwraps the data and drops expired units, while readMany unwraps without any expiry
 * check. Empty keys or missing types produce a null item, not an error.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public abstract class AbsDataCache<T> implements ICache<T> {
    protected ACache cacheProvider;

    public AbsDataCache(ACache cache) {
        this.cacheProvider = cache;
    }

    /**
     * Builds a cache key by putting the prefix in front of the key. An empty key gives null, which
     * the read and write methods treat as "no key". A null prefix becomes "". Example: key "101"
     * with prefix "ForecastCache" gives "ForecastCache101".
     */
    public static String getKey(String key, String prefix) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        prefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        return prefix + key;
    }

    @Override
    public Observable<CacheUnit<T>> readCache(final String key, final Class unitClass) {
        return Observable.create(new Observable.OnSubscribe<CacheUnit<T>>() {
            @Override
            public void call(Subscriber<? super CacheUnit<T>> subscriber) {
                // A subscriber that has already left gets neither an item nor onCompleted.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                final Type type = CacheUnit.type(CacheUnit.class, unitClass);
                if (TextUtils.isEmpty(key) || unitClass == null) {
                    subscriber.onNext(null);
                } else {
                    String content = cacheProvider.getAsString(key);

                    if (!TextUtils.isEmpty(content)) {
                        CacheUnit<T> cacheUnit = JSON.parse(content, type);
                        subscriber.onNext(cacheUnit);
                        print("readCache", key, content);
                    } else {
                        subscriber.onNext(null);
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<CacheUnit<List<T>>> readCache(final String key, final Type unitType) {
        return Observable.create(new Observable.OnSubscribe<CacheUnit<List<T>>>() {
            @Override
            public void call(Subscriber<? super CacheUnit<List<T>>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                final Type type = CacheUnit.type(CacheUnit.class, unitType);
                if (TextUtils.isEmpty(key) || unitType == null) {
                    subscriber.onNext(null);
                } else {
                    String content = cacheProvider.getAsString(key);

                    if (!TextUtils.isEmpty(content)) {
                        CacheUnit<List<T>> cacheUnit = JSON.parse(content, type);
                        subscriber.onNext(cacheUnit);
                        print("readCache", key, content);
                    } else {
                        subscriber.onNext(null);
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<T> readOne(final String key, final Class oneClz) {
        // A null unit, or one whose isExpire() is true, maps to a null item rather than an empty
        // stream. Subscribers therefore see a miss and an expired entry the same way.
        return readCache(key, oneClz)
                .map(new Func1<CacheUnit<T>, T>() {
                    @Override
                    public T call(CacheUnit<T> cacheUnit) {
                        print("readOne", key, cacheUnit);
                        if (cacheUnit != null) {
                            if (!cacheUnit.isExpire()) {
                                return cacheUnit.getData();
                            } else {
                                print("readOne", key, "--数据已过期--");
                            }
                        }
                        return null;
                    }
                });
    }

    @Override
    public Observable<List<T>> readMany(final String key, final Type unitType) {
        // Unlike readOne, this never checks isExpire, so a stored list is returned however old it
        // is.
        return readCache(key, unitType)
                .map(new Func1<CacheUnit<List<T>>, List<T>>() {
                    @Override
                    public List<T> call(CacheUnit<List<T>> cacheUnit) {
                        print("readMany", key, cacheUnit);
                        return cacheUnit != null ? cacheUnit.getData() : null;
                    }
                });
    }

    @Override
    public void writeOne(String key, CacheUnit<T> cacheUnit) {
        print("writeOne", key, cacheUnit);
        if (!TextUtils.isEmpty(key) && cacheUnit != null) {
            cacheProvider.put(key, cacheUnit.toString());
        }
    }

    @Override
    public void writeMany(String key, CacheUnit<List<T>> cacheUnit) {
        print("writeMany", key, cacheUnit);
        if (!TextUtils.isEmpty(key) && cacheUnit != null) {
            cacheProvider.put(key, cacheUnit.toString());
        }
    }

    @Override
    public void writeOne(String key, T unit) {
        print("writeOne", key, unit);
        if (!TextUtils.isEmpty(key) && unit != null) {
            CacheUnit<T> cacheUnit = new CacheUnit<>();
            cacheUnit.setKey(key);
            cacheUnit.setData(unit);
            cacheProvider.put(key, cacheUnit.toString());
        }
    }

    @Override
    public void writeMany(String key, List<T> units) {
        print("writeMany", key, units);
        if (!TextUtils.isEmpty(key) && units != null) {
            CacheUnit<List<T>> cacheUnit = new CacheUnit<>();
            cacheUnit.setKey(key);
            cacheUnit.setData(units);
            cacheProvider.put(key, cacheUnit.toString());
        }
    }

    /**
     * Debug trace to System.err, silent whenever Logdog.isKillLogdog() returns true.
     */
    protected void print(String method, String key, Object value) {
        if (!Logdog.isKillLogdog()) {
            System.err.println("||--" + AbsDataCache.class.getSimpleName()
                    + "--" + method
                    + "--key: " + key
                    + "value" + value);
        }
    }
}
