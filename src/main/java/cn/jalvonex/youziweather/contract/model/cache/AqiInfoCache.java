/*
 * Caches AqiInfo per gid under "AqiInfoCache" plus the gid. Unlike the base writer, it stamps each
 * entry with Const.EXPIRE, so readOne returns null once CacheUnit reports the entry expired.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.app.Const;
import cn.jalvonex.youziweather.entity.AqiInfo;

import rx.Observable;

public class AqiInfoCache extends AbsDataCache<AqiInfo> {
    public static final String KEY_PREFIX = "AqiInfoCache";

    public AqiInfoCache(ACache cache) {
        super(cache);
    }

    public Observable<AqiInfo> getAqiInfo(String gid) {
        return readOne(getKey(gid, KEY_PREFIX), AqiInfo.class);
    }

    public void putAqiInfo(String gid, AqiInfo aqiInfo) {
        print("putAqiInfo", gid, aqiInfo);
        writeOne(AbsDataCache.getKey(gid, KEY_PREFIX), aqiInfo);
    }

    @Override
    public void writeOne(String key, AqiInfo unit) {
        print("writeOne", key, unit);
        if (!TextUtils.isEmpty(key) && unit != null) {
            CacheUnit<AqiInfo> cacheUnit = new CacheUnit<>();
            cacheUnit.setKey(key);
            cacheUnit.setExpire(Const.EXPIRE);
            cacheUnit.setData(unit);
            cacheProvider.put(key, cacheUnit.toString());
        }
    }
}
