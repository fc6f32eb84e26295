/*
 * Caches one warning's details per warning id, keyed by getKey with the WarningInfo prefix; unlike
 * WarningCache it does not override writeOne, so storing follows the AbsDataCache base behaviour.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.entity.WarningInfo;

import rx.Observable;

public class WarningInfoCache extends AbsDataCache<WarningInfo> {
    public static final String KEY_PREFIX = "WarningInfo";

    public WarningInfoCache(ACache cacheProvider) {
        super(cacheProvider);
    }

    public Observable<WarningInfo> getWarningInfo(String warningId){
        return readOne(getKey(warningId,KEY_PREFIX), WarningInfo.class);
    }

    public void putWarningInfo(String warningId, WarningInfo warningInfo){
        writeOne(getKey(warningId,KEY_PREFIX), warningInfo);
    }
}
