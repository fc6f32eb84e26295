/*
 * Caches the single AppConfig under the fixed key "AppConfigCache", with no per-city part. It uses
 * the base writeOne, so no expiry is set on write.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.youziweather.entity.AppConfig;

import rx.Observable;

public class AppConfigCache extends AbsDataCache<AppConfig> {
    public static final String KEY_PREFIX = "AppConfigCache";

    public AppConfigCache(ACache cache) {
        super(cache);
    }

    public Observable<AppConfig> getAppConfig() {
        return readOne(KEY_PREFIX, AppConfig.class);
    }

    public void putAppConfig(AppConfig appConfig) {
        print("putAppConfig", KEY_PREFIX, appConfig);
        writeOne(KEY_PREFIX, appConfig);
    }
}
