/*
 * Caches CityInfo per gid under "CityInfo" plus the gid, reading through the base readOne and
 * writing through the base writeOne.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.entity.CityInfo;

import rx.Observable;

public class CityInfoCache extends AbsDataCache<CityInfo> {
    public static final String KEY_PREFIX = "CityInfo";

    public CityInfoCache(ACache cache) {
        super(cache);
    }

    /**
     * Gives the same key as AbsDataCache.getKey(gid, KEY_PREFIX). An empty gid gives null, so
     * reads emit a null item and writes are skipped.
     */
    public static String getKey(String gid) {
        return TextUtils.isEmpty(gid) ? null : KEY_PREFIX + gid;
    }

    public Observable<CityInfo> getCityInfo(String gid) {
        print("getCityInfo", gid, null);
        return readOne(getKey(gid), CityInfo.class);
    }

    public void putCityInfo(String gid, CityInfo cityInfo) {
        print("putCityInfo", gid, cityInfo);
        writeOne(getKey(gid), cityInfo);
    }
}
