package cn.jalvonex.youziweather.contract.model.cache;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.entity.WarningInfo;

import rx.Observable;

/**
 * Caches one warning's details, keyed by warning id under the "WarningInfo" prefix.
 */
public class WarningInfoCache extends AbsDataCache<WarningInfo> {
    public static final String KEY_PREFIX = "WarningInfo";

    public WarningInfoCache(ACache cacheProvider) {
        super(cacheProvider);
    }

    public Observable<WarningInfo> getWarningInfo(String warningId){
        return readOne(getKey(warningId,KEY_PREFIX), WarningInfo.class);
    }

    /**
     * The first argument is used as the warning id key, so it must match the id later passed to
     * getWarningInfo.
     */
    public void putWarningList(String gid, WarningInfo warningList){
        writeOne(getKey(gid,KEY_PREFIX), warningList);
    }
}
