/*
 * Caches the warning list for one gid through the AbsDataCache base: reads use the inherited
 * readOne, and writes use the writeOne override below, both under a key built by getKey from the
 * gid and KEY_PREFIX.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.app.Const;
import cn.jalvonex.youziweather.entity.WarningList;

import rx.Observable;

public class WarningCache extends AbsDataCache<WarningList> {
    public static final String KEY_PREFIX = "WarningCache";

    public WarningCache(ACache cacheProvider) {
        super(cacheProvider);
    }

    public Observable<WarningList> getWarningList(String gid){
        return readOne(getKey(gid,KEY_PREFIX), WarningList.class);
    }

    public void putWarningList(String gid, WarningList warningList){
        writeOne(getKey(gid,KEY_PREFIX), warningList);
    }

    @Override
    public void writeOne(String key, WarningList unit) {
        // An empty key or a null list is dropped without error; otherwise the list is wrapped with
        // its key and the Const.EXPIRE lifetime and stored as the wrapper's string form.
        if (TextUtils.isEmpty(key) || unit == null) return;

        CacheUnit<WarningList> cache = new CacheUnit<>();
        cache.setKey(key);
        cache.setExpire(Const.EXPIRE);
        cache.setData(unit);

        cacheProvider.put(key, cache.toString());
    }
}
