package cn.jalvonex.youziweather.contract.model.http;

import android.text.TextUtils;

import cn.jalvonex.youziweather.db.DB;
import cn.jalvonex.youziweather.db.greendao.ApiCacheDao;
import cn.jalvonex.youziweather.entity.ApiCache;

/**
 * Function: 网络缓存处理类
 */
public class HttpCache {

    /**
     * 获取数据缓存
     *
     * @return
     */
    public static ApiCache getApiCache(String url) {
        // Empty or null URL means no cache lookup.
        if (TextUtils.isEmpty(url))
            return null;

        // The one row whose url column equals the key, with the key bound as a parameter.
        ApiCache entity = DB.get().getApiCacheDao().queryBuilder()
                .where(ApiCacheDao.Properties.Url.eq(url)).unique();

        return entity;
    }

    /**
     * 获取数据缓存
     *
     * @return
     */
    public static String getApiContent(String url) {
        ApiCache cache = getApiCache(url);
        String content = null;

        if (cache != null)
            content = cache.getContent();

        return content;
    }

    /**
     * 保存数据缓存
     * @param fullURL
     * @param urlKey
     * @param content
     */
    public static void saveApiContent(String fullURL,String urlKey, String content) {
        // insertOrReplace overwrites any previous row with the same primary key, so the latest
        // content wins.
        ApiCache cache = new ApiCache(fullURL,urlKey,content);
        DB.get().getApiCacheDao().insertOrReplace(cache);
    }

}
