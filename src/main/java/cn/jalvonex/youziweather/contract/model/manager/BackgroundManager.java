/*
 * Maps weather sign strings to Android drawable resource ids for page backgrounds, detail icons
 * and hourly icons, and decides whether a city is currently in day or night. init must run first:
 * it puts the unknown day background at once and fills every other table on an io thread, so the
 * tables are complete only once that work ends. addCache stores the last background sign per city
 * gid and addSunCache stores a Sunrise per gid. getBackgroundByGid combines both to pick a day or
 * night background. All state is static and shared, including bgId, which keeps the last
 * background chosen.
 */
package cn.jalvonex.youziweather.contract.model.manager;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.DateHelp.Sunrise;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.entity.WCity;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BackgroundManager{
    /**
     * Used as the fallback key in the lookup tables and as the placeholder sign stored in cache
     * when a sign is empty.
     */
    public static final String UNKNOWN = "unknown";
    public static final String TAG = "BackgroundManager";
    /**
     * Last background id picked by the getBackground overloads; the initial -1, or a null from a
     * missed lookup, makes getBgId return the unknown day background.
     */
    private static Integer bgId = -1;

    //天气背景
    private static final HashMap<String, Integer> dayBackgrounds = new HashMap();
    private static final HashMap<String, Integer> dayWeatherImage = new HashMap();
    private static final HashMap<String, Integer> dayHourImage = new HashMap();
    private static final HashMap<String, Integer> nightHourImage = new HashMap();
    private static final HashMap<String, Integer> nightBackgrounds = new HashMap();
    /**
     * cache maps a gid to its last background sign; sunriseCache maps a gid to a Sunrise computed
     * at the moment addSunCache ran.
     */
    private static final HashMap<String, String> cache = new HashMap();
    private static final HashMap<String, Sunrise> sunriseCache = new HashMap();
    /**
     * Returns the live map, so changes made by callers affect later getBackgroundByGid lookups.
     */
    public static HashMap<String, String> getCache() {
        return cache;
    }
    /**
     * A real sign always replaces what is stored, and an empty sign keeps an earlier real sign;
     * for example history "rain" plus "" keeps "rain", and history UNKNOWN plus "sunny" stores
     * "sunny". With no history, an empty sign stores null, which getBackground treats like an
     * empty sign.
     */
    public static void addCache(String gid, String backgroundSign){
        if (TextUtils.isEmpty(backgroundSign)){
            backgroundSign = UNKNOWN;
        }
        if (!TextUtils.isEmpty(gid)) {
            String historyBgSign = cache.get(gid);
            if (UNKNOWN.equals(historyBgSign)){
                cache.put(gid, backgroundSign);
            }else {
                if (UNKNOWN.equals(backgroundSign)){
                    cache.put(gid, historyBgSign);
                }else {
                    cache.put(gid, backgroundSign);
                }
            }
        }
    }

    /**
     * The unknown day background is added synchronously so that getBackground() and getBgId can
     * return it even before the background task has filled the other tables.
     */
    public static void init(){
     /* 默认背景 */
        dayBackgrounds.put(UNKNOWN, R.mipmap.iphone_bg_unknown_day);

        // The map step does the table filling on an io thread; the subscriber runs on the main
        // thread only to log, and an exception while filling goes to onError.
        Observable.just(0).map(new Func1<Integer,Void>() {
            @Override
            public Void call(Integer integer) {
                initBackground();
                initWeatherImage();
                return null;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                Logdog.w(TAG + "-init-onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logdog.e(TAG + "-init-onError", e);
            }

            @Override
            public void onNext(Void aVoid) {
                Logdog.w(TAG + "-init-onNext");
            }
        });
    }

    /**
     * Day and night tables use the same ten sign keys; a sign outside them, such as "tstorms" or
     * "hazy", gives null and ends at the unknown day background. Background keys use "haze" while
     * the icon tables use "hazy".
     */
    private static void initBackground(){
        dayBackgrounds.put("sunny", R.mipmap.iphone_bg_sunny_day);
        dayBackgrounds.put("mostlysunny", R.mipmap.iphone_bg_mostlysunny_day);
        dayBackgrounds.put("cloudy", R.mipmap.iphone_bg_cloudy_day);
        dayBackgrounds.put("rain", R.mipmap.iphone_bg_rain_day);
        dayBackgrounds.put("bigrain", R.mipmap.iphone_bg_bigrain_day);
        dayBackgrounds.put("littlesnow", R.mipmap.iphone_bg_littlesnow_day);
        dayBackgrounds.put("snow", R.mipmap.iphone_bg_snow_day);
        dayBackgrounds.put("ice", R.mipmap.iphone_bg_ice_day);
        dayBackgrounds.put("haze", R.mipmap.iphone_bg_haze_day);
        dayBackgrounds.put("fog", R.mipmap.iphone_bg_fog_day);

      /* 夜晚背景 */
        nightBackgrounds.put("sunny", R.mipmap.iphone_bg_sunny_night);
        nightBackgrounds.put("mostlysunny", R.mipmap.iphone_bg_mostlysunny_night);
        nightBackgrounds.put("cloudy", R.mipmap.iphone_bg_cloudy_night);
        nightBackgrounds.put("rain", R.mipmap.iphone_bg_rain_night);
        nightBackgrounds.put("bigrain", R.mipmap.iphone_bg_bigrain_day);
        nightBackgrounds.put("littlesnow", R.mipmap.iphone_bg_littlesnow_day);
        nightBackgrounds.put("snow", R.mipmap.iphone_bg_snow_night);
        nightBackgrounds.put("ice", R.mipmap.iphone_bg_ice_day);
        nightBackgrounds.put("haze", R.mipmap.iphone_bg_haze_day);
        nightBackgrounds.put("fog", R.mipmap.iphone_bg_fog_day);
    }

    /**
     * Fills three tables that share the same seventeen keys; the detail and hourly day tables hold
     * identical ids, and the night table swaps partly clear and chance signs to n_ resources. Its
     * UNKNOWN entry is the one getDayWeather() reads.
     */
    public static void initWeatherImage() {
        //白天天气图标，用于天气信息详情
        dayWeatherImage.put("cloudy",R.mipmap.cloudy_01);
        dayWeatherImage.put("hazy",R.mipmap.haze_01);
        dayWeatherImage.put("mostlysunny",R.mipmap.d_cloudy_01);
        dayWeatherImage.put("mostlycloudy",R.mipmap.d_cloudy_01);
        dayWeatherImage.put("chancerain",R.mipmap.d_rain_01);
        dayWeatherImage.put("tstorms",R.mipmap.thunderstorm_01);
        dayWeatherImage.put("rain",R.mipmap.rain_01);
        dayWeatherImage.put("chancesnow",R.mipmap.d_snow_01);
        dayWeatherImage.put("sleet",R.mipmap.sleet_01);
        dayWeatherImage.put("flurries",R.mipmap.snow_01);
        dayWeatherImage.put("snow",R.mipmap.snow_01);
        dayWeatherImage.put("fog",R.mipmap.fog_01);
        dayWeatherImage.put("sunny",R.mipmap.sunny_01);
        dayWeatherImage.put(UNKNOWN,R.mipmap.no_data_01);
        dayWeatherImage.put("chancetstorms",R.mipmap.d_thunderstorm_01);
        dayWeatherImage.put("chancesleet",R.mipmap.d_sleet_01);
        dayWeatherImage.put("chanceflurries",R.mipmap.d_snow_01);

        //白天天气图标，用于小时天气
        dayHourImage.put("cloudy",R.mipmap.cloudy_01);
        dayHourImage.put("hazy",R.mipmap.haze_01);
        dayHourImage.put("mostlysunny",R.mipmap.d_cloudy_01);
        dayHourImage.put("mostlycloudy",R.mipmap.d_cloudy_01);
        dayHourImage.put("chancerain",R.mipmap.d_rain_01);
        dayHourImage.put("tstorms",R.mipmap.thunderstorm_01);
        dayHourImage.put("rain",R.mipmap.rain_01);
        dayHourImage.put("chancesnow",R.mipmap.d_snow_01);
        dayHourImage.put("sleet",R.mipmap.sleet_01);
        dayHourImage.put("flurries",R.mipmap.snow_01);
        dayHourImage.put("snow",R.mipmap.snow_01);
        dayHourImage.put("fog",R.mipmap.fog_01);
        dayHourImage.put("sunny",R.mipmap.sunny_01);
        dayHourImage.put(UNKNOWN,R.mipmap.no_data_01);
        dayHourImage.put("chancetstorms",R.mipmap.d_thunderstorm_01);
        dayHourImage.put("chancesleet",R.mipmap.d_sleet_01);
        dayHourImage.put("chanceflurries",R.mipmap.d_snow_01);

        //夜晚天气图标，用于小时天气
        nightHourImage.put("cloudy",R.mipmap.cloudy_01);
        nightHourImage.put("hazy",R.mipmap.haze_01);
        nightHourImage.put("mostlysunny",R.mipmap.n_cloudy_01);
        nightHourImage.put("mostlycloudy",R.mipmap.n_cloudy_01);
        nightHourImage.put("chancerain",R.mipmap.n_rain_01);
        nightHourImage.put("tstorms",R.mipmap.thunderstorm_01);
        nightHourImage.put("rain",R.mipmap.rain_01);
        nightHourImage.put("chancesnow",R.mipmap.n_snow_01);
        nightHourImage.put("sleet",R.mipmap.sleet_01);
        nightHourImage.put("flurries",R.mipmap.snow_01);
        nightHourImage.put("snow",R.mipmap.snow_01);
        nightHourImage.put("fog",R.mipmap.fog_01);
        nightHourImage.put("sunny",R.mipmap.n_sunny_01);
        nightHourImage.put(UNKNOWN,R.mipmap.no_data_01);
        nightHourImage.put("chancetstorms",R.mipmap.n_thunderstorm_01);
        nightHourImage.put("chancesleet",R.mipmap.n_sleet_01);
        nightHourImage.put("chanceflurries",R.mipmap.n_snow_01);

    }

    /**
     * 获取小时天气图片
     */
    public static int getHourWeather(boolean isNight, String weatherSign){
        // An empty sign returns the unknown icon whether isNight is true or false.
        if (TextUtils.isEmpty(weatherSign)){
            return getDayWeather();
        }
        // A sign missing from the table falls back to the unknown day icon.
        Integer image = isNight ? nightHourImage.get(weatherSign) : dayHourImage.get(weatherSign);
        return image != null ? image : getDayWeather();
    }

    /**
     * 获取天气图片
     */
    public static int getDayWeather(String weatherSign){
        if (TextUtils.isEmpty(weatherSign)){
            return getDayWeather();
        }
        Integer image = dayWeatherImage.get(weatherSign);
        return image != null ? image : getDayWeather();
    }
    /**
     * Unboxes the UNKNOWN entry that initWeatherImage puts into dayWeatherImage.
     */
    public static int getDayWeather(){
        return dayWeatherImage.get(UNKNOWN);
    }

    /**
     * Day or night is chosen by the caller here; the result is also kept in bgId, and a sign
     * missing from the chosen table becomes the unknown day background through getBgId.
     */
    public static int getBackground(boolean isNight, String weatherSign){
        if (TextUtils.isEmpty(weatherSign)){
            return getBackground();
        }
        if (isNight){
            bgId = nightBackgrounds.get(weatherSign);
        }else {
            bgId = dayBackgrounds.get(weatherSign);
        }
        return getBgId();
    }
    public static int getBackground(){
        return dayBackgrounds.get(UNKNOWN);
    }

    /**
     * Uses the sign stored by addCache for this gid; an empty gid goes straight to the unknown day
     * background.
     */
    public static int getBackgroundByGid(String gid){
        if (!TextUtils.isEmpty(gid)) {
            String bgSign = cache.get(gid);
            return getBackground(gid, bgSign);
        }
        return getBackground();
    }
    /**
     * Day or night comes from isNight(gid), that is from the Sunrise cached by addSunCache; a null
     * or non-positive id falls back to the unknown day background, and a hit is logged to standard
     * error.
     */
    public static int getBackground(String gid, String bgSign){
        if (TextUtils.isEmpty(bgSign)){
            bgId = dayBackgrounds.get(UNKNOWN);
            return bgId;
        }else {
            if (isNight(gid)) {
                bgId = nightBackgrounds.get(bgSign);
            } else {
                bgId = dayBackgrounds.get(bgSign);
            }
            if (bgId != null && bgId > 0){
                System.err.println(TAG+"-getBackground: WeatherSign: " + bgSign + ", backgroundId: " + bgId );
            }else {
                bgId = dayBackgrounds.get(UNKNOWN);
            }
            return bgId;
        }
    }
    /**
     * Starts from night and returns day only when a Sunrise is cached for a non-empty gid and its
     * sunState is SunStateAmong.
     */
    public static boolean isNight(String gid){
        boolean isNight = true;
        if (!TextUtils.isEmpty(gid)) {
            Sunrise sunrise = sunriseCache.get(gid);
            if (sunrise != null){
                if (sunrise.sunState == Sunrise.SunriseState.SunStateAmong){
                    isNight = false;
                }
            }
        }
        return isNight;
    }
    /**
     * Unlike isNight, computes a fresh Sunrise for the given date, using the city's time zone or
     * the device default. A null city, or a longitude or latitude that fails to parse, is logged
     * and counted as night.
     */
    public static boolean isHourNight(WCity city, Date date){
        Sunrise sunrise = null;
        if (city != null){
            try {
                TimeZone tz;
                if (city.getTz() == null){
                    tz = TimeZone.getTimeZone(TimeZone.getDefault().getID());

                    sunrise = new Sunrise(Double.parseDouble(city.getLng()), Double.parseDouble(city.getLat()), date, tz);
                }else {
                    tz = TimeZone.getTimeZone(city.getTz());
                    sunrise = new Sunrise(Double.parseDouble(city.getLng()), Double.parseDouble(city.getLat()), date, tz);
                }
            }catch (Exception e){
                System.err.println(TAG + "-isHourNight: city: " + city);
            }
        }
        if (sunrise != null){
            if (sunrise.sunState == Sunrise.SunriseState.SunStateAmong){
                return false;
            }
        }
        return true;
    }
    /**
     * Falls back to the unknown day background when no valid id has been stored; this also
     * rewrites bgId.
     */
    public static Integer getBgId() {
        if (bgId == null || bgId <= 0){
            bgId = dayBackgrounds.get(UNKNOWN);
        }
        return bgId;
    }
    /**
     * The Sunrise is built for the current time, so isNight keeps reporting the state of that
     * moment until addSunCache runs again for the city. A parse failure is logged and leaves any
     * earlier entry in place.
     */
    public static void addSunCache(WCity city){
        if (city != null){
            try {
                Sunrise sunrise = new Sunrise(Double.parseDouble(city.getLng()), Double.parseDouble(city.getLat()),
                        new Date(System.currentTimeMillis()),
                        TimeZone.getTimeZone(city.getTz() != null ? city.getTz() : TimeZone.getDefault().getID()));
                sunriseCache.put(city.getGid(), sunrise);
            }catch (Exception e){
                System.err.println(TAG + "-addSunCache: city: " + city);
            }
        }
    }
}
