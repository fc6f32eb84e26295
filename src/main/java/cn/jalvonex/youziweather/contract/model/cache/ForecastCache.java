/*
 * Caches one Forecast per gid under "ForecastCache" plus the gid. It uses the base writeOne, so no
 * expiry is set on write, and readOne, which emits null on a miss.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.entity.Forecast;

import rx.Observable;

public class ForecastCache extends AbsDataCache<Forecast> {
    public static final String KEY_PREFIX = "ForecastCache";

    public ForecastCache(ACache cache) {
        super(cache);
    }

    public Observable<Forecast> getForecast(String gid) {
        print("getForecast", gid, null);
        return readOne(getKey(gid, KEY_PREFIX), Forecast.class);
    }

    public void putForecast(String gid, Forecast forecast) {
        print("putForecast", gid, forecast);
        writeOne(AbsDataCache.getKey(gid, KEY_PREFIX), forecast);
    }

}
