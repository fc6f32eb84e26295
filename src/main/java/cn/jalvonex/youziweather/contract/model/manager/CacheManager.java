/*
 * Gives the app one disk cache, opened once on the application's cache directory, and hands out
 * typed caches that all wrap that same ACache. Every static accessor goes through get(), so the
 * first call of any of them builds the manager, and AppFactory.APP must be available by then. Each
 * typed cache is created on its first request and the same object is returned afterwards.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.contract.model.cache.AppConfigCache;
import cn.jalvonex.youziweather.contract.model.cache.AqiInfoCache;
import cn.jalvonex.youziweather.contract.model.cache.CityCache;
import cn.jalvonex.youziweather.contract.model.cache.CityInfoCache;
import cn.jalvonex.youziweather.contract.model.cache.ForecastCache;
import cn.jalvonex.youziweather.contract.model.cache.WarningCache;
import cn.jalvonex.youziweather.contract.model.cache.WarningInfoCache;

public class CacheManager {
    private static volatile CacheManager instance;

    /**
     * The single ACache instance shared by all typed caches below.
     */
    private ACache cache;

    private CityCache cityCache;
    private ForecastCache forecastCache;
    private CityInfoCache cityInfoCache;
    private WarningCache warningCache;
    private AqiInfoCache aqiInfoCache;
    private AppConfigCache appConfigCache;
    private WarningInfoCache warningInfoCache;

    /**
     * cachePath is computed only to be logged; the ACache is opened on the same directory.
     */
    private CacheManager() {
        String cachePath = AppFactory.APP.getCacheDir().getAbsolutePath();
        System.err.println("CacheManager-CachePath： " + cachePath);
        cache = ACache.get(AppFactory.APP.getCacheDir());
    }

    /**
     * Double-checked locking on a volatile instance, so other threads see it fully built.
     */
    private static CacheManager get(){
        if (instance == null){
            synchronized (CacheManager.class){
                if (instance == null){
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Exposes the shared ACache directly, so writes through it and through the typed caches land
     * in the same store.
     */
    public static ACache getCache() {
        return get().cache;
    }
    /**
     * Same lazy pattern as the getters below: a null field means the typed cache has not been
     * requested yet, and it is then built around getCache().
     */
    public static CityCache getCityCache(){
        if (get().cityCache == null){
            get().cityCache = new CityCache(getCache());
        }
        return get().cityCache;
    }
    public static ForecastCache getForecastCache(){
        if (get().forecastCache == null){
            get().forecastCache = new ForecastCache(getCache());
        }
        return get().forecastCache;
    }

    public static CityInfoCache getCityInfoCache(){
        if (get().cityInfoCache == null){
            get().cityInfoCache = new CityInfoCache(getCache());
        }
        return get().cityInfoCache;
    }

    public static WarningCache getWarningCache() {
        if(get().warningCache == null){
            get().warningCache = new WarningCache(getCache());
        }
        return get().warningCache;
    }

    public static AqiInfoCache getAqiInfoCache() {
        if(get().aqiInfoCache == null){
            get().aqiInfoCache = new AqiInfoCache(getCache());
        }
        return get().aqiInfoCache;
    }

    public static AppConfigCache getAppConfigCache() {
        if(get().appConfigCache == null){
            get().appConfigCache = new AppConfigCache(getCache());
        }
        return get().appConfigCache;
    }

    public static WarningInfoCache getWarningInfoCache() {
        if(get().warningInfoCache == null){
            get().warningInfoCache = new WarningInfoCache(getCache());
        }
        return get().warningInfoCache;
    }
}
