/*
 * Stores three city data sets in the ACache: the user's city list under "MyCity", the located city
 * under "locationCity" and a hot-city list under "hotCity". The lists are read through readMany,
 * which never applies expiry. The located city goes through readOne, which does check it.
 * getDefaultCityByAssets loads a bundled JSON city list from the app's assets and, when it is
 * non-empty, saves it as the user's list before passing it on.
 */
package cn.jalvonex.youziweather.contract.model.cache;

import android.content.res.AssetManager;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.entity.WCity;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CityCache extends AbsDataCache<WCity> {
    public static final String MY_CITY = "MyCity";
    public static final String LOCATION_CITY = "locationCity";
    public static final String HOT_CITY = "hotCity";

    public static String DEFAULT_CITY_FILE_NAME = "defaultcitylist.json";

    public CityCache(ACache cache) {
        super(cache);
    }

    /**
     * The TypeToken keeps the List<WCity> element type for JSON.parse; List.class alone would lose
     * it.
     */
    public Observable<List<WCity>> getMyCity() {
        Type type = new TypeToken<List<WCity>>() {
        }.getType();
        return readMany(MY_CITY, type);
    }

    public void putMyCity(List<WCity> cities) {
        writeMany(MY_CITY, cities);
    }

    public Observable<WCity> getLocationCity() {
        return readOne(LOCATION_CITY, WCity.class);
    }

    public void putLocationCity(WCity city) {
        writeOne(LOCATION_CITY, city);
    }

    public Observable<List<WCity>> getHotCity() {
        Type type = new TypeToken<List<WCity>>() {}.getType();
        return readMany(HOT_CITY, type);
    }

    public void putHotCity(List<WCity> hots) {
        writeMany(HOT_CITY, hots);
    }

    /**
     * Runs once per subscription, and no scheduler is set, so the blocking asset read happens on
     * the subscribing thread. An IOException is logged and turns into a null item.
     */
    public Observable<List<WCity>> getDefaultCityByAssets() {
        return Observable.just(0)
                .map(new Func1<Integer, List<WCity>>() {
                    @Override
                    public List<WCity> call(Integer integer) {
                        List<WCity> defaultCity = null;
                        try {
                            AssetManager assets = AppFactory.APP.getAssets();
                            InputStream in = assets.open(DEFAULT_CITY_FILE_NAME);
                            int length = in.available();     //获取文件的字节数
                            byte[] buffer = new byte[length];     //创建byte数组
                            in.read(buffer);     //将文件中的数据读到byte数组中
                            String json = new String(buffer, "utf-8");
                            in.close();

                            Type listType = new TypeToken<List<WCity>>() {
                            }.getType();
                            defaultCity = JSON.parse(json, listType);
                        } catch (IOException e) {
                            Logdog.e("getDefaultCityByAssets", e);
                        }
                        return defaultCity;
                    }
                })
                .map(new Func1<List<WCity>, List<WCity>>() {
                    @Override
                    public List<WCity> call(List<WCity> wCities) {
                        // Only a non-empty list overwrites MY_CITY, so a missing or empty asset
                        // leaves any stored list in place and passes its null or empty value on.
                        if (wCities != null && !wCities.isEmpty()) {
                            writeMany(MY_CITY, wCities);
                        }
                        return wCities;
                    }
                });
    }
}
