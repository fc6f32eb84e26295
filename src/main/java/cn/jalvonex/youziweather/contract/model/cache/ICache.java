/*
 * Read and write contract for a typed key-value cache, in single-value and list forms. The Class
 * overloads serve single values and the Type overloads serve lists. AbsDataCache implements every
 * method.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;

public interface ICache<T> {

    Observable<CacheUnit<T>> readCache(String key, Class unitClass);

    Observable<CacheUnit<List<T>>> readCache(String key, Type unitType);

    Observable<T> readOne(String key, Class oneClz);

    Observable<List<T>> readMany(String key, Type unitType);

    void writeOne(String key, CacheUnit<T> cacheUnit);

    void writeMany(String key, CacheUnit<List<T>> cacheUnit);

    void writeOne(String key, T unit);

    void writeMany(String key, List<T> units);

}
