/*
 * Models a weather city: its coordinates, timezone, gid, sort order, attached CityInfo and
 * Forecast, and derived day/night and background state. Setting a forecast copies its timezone,
 * and its gid for the location city, stamps a request time, recomputes night from a Sunrise built
 * with the city's coordinates and timezone, then picks a background. The location city is marked
 * by locationGid equal to LOCATION_GID, and that constant, not gid, becomes its cache key.
 * canRequest reads the stamped time to throttle repeat requests.
 */
package cn.jalvonex.youziweather.entity;

import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.DateHelp.Sunrise;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.basiclibrary.helper.text.TEXT;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

public class WCity implements Serializable {

    public static final String LOCATION_GID = "00000";

    protected String name;
    protected String lng;
    protected String lat;
    protected String addr;
    protected String tz;
    protected String gid;
    protected int sort;

    /**
     * -1 until a background is chosen; the four-argument constructor never chooses one, so it
     * stays -1 there.
     */
    private int backgroundId = -1;
    private boolean prepareSort = false;
    private String locationGid;

    private boolean isMe;
    /**
     * 5000 毫秒后接口
     */
    private long lastedTime;

    public WCity() {
        // isNight is still false at this point, so the initial background is the day choice with
        // no image.
        updateBackground(isNight(), null);
    }

    public WCity(String name, String lng, String lat, String addr) {
        this.name = name;
        this.lng = lng;
        this.lat = lat;
        this.addr = addr;
    }


    public static boolean isSame(WCity front, WCity after) {
        // Two cities match only when both are non-null and share a cache key, so any location city
        // matches another location city whatever their gids.
        return !(front == null || after == null) && TEXT.equals(front.getCacheKey(), after.getCacheKey());
    }

    /**
     * Forecast requests are throttled to one per 5000 ms per city. lastedTime is set by
     * updateForecast, and a null city is always allowed.
     */
    public static boolean canRequest(WCity city) {
        if (city == null) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            long lastedTime = city.getLastedTime();
            // Example: stamped at 10,000 ms, a call at 13,000 gives a gap of 3,000 and returns
            // false; at 15,001 the gap is 5,001 and returns true.
            return currentTime - lastedTime > 5000;
        }
    }

    public String getCacheKey() {
        return isLocationCity() ? getLocationGid() : getGid();
    }


    public void updateSunrise() {
        updateSunrise(null);
    }

    public void updateSunrise(Date date) {
        if (date == null) {
            date = new Date(System.currentTimeMillis());
        }
        TimeZone timeZone;
        if (!TextUtils.isEmpty(tz)) {
            timeZone = TimeZone.getTimeZone(getTz());
        } else {
            // With no tz on the city, the device's default zone is used.
            timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        }
        try {
            // If lng or lat is null or not a number, the error is printed and any earlier sunrise
            // is kept.
            sunrise = new Sunrise(Double.parseDouble(getLng()), Double.parseDouble(getLat()), date, timeZone);
        } catch (Exception e) {
            System.err.println("¶--updateSunrise--" + e);
        }
    }

    private Sunrise sunrise;

    public boolean checkNight() {
        return checkNight(null);
    }

    public boolean checkNight(Date date) {
        updateSunrise(date);
        // A missing sunrise counts as night; only the SunStateAmong state counts as day.
        if (sunrise != null && sunrise.sunState == Sunrise.SunriseState.SunStateAmong) {
            isNight = false;
        } else {
            isNight = true;
        }
        return isNight;
    }

    public void updateBackground(boolean isNight, String bgImage) {
        setBackgroundId(BackgroundManager.getBackground(isNight, bgImage));
    }

    /**
     * 现在只支持一个
     *
     * @return true 表示这是个定位后的城市
     */
    public boolean isLocationCity() {
        // Only the exact value LOCATION_GID qualifies; null or empty gives false.
        return !TextUtils.isEmpty(locationGid) && LOCATION_GID.equals(locationGid);
    }


    /**
     * 与这个是否和位置的城市是一样的
     *
     * @param name locationCity
     * @return true if equals this.name
     */
    public boolean isSameLocationCity(String name) {
        return !TextUtils.isEmpty(getName()) && getName().equals(name);
    }

    private boolean isNight;


    /**
     * Sort -1 keeps the location city apart from cities with ordinary sort values.
     */
    public void perfectLocationCity() {
        setSort(-1);
        setLocationGid(WCity.LOCATION_GID);
    }

    /**
     * @param city 定位单独处理
     */
    public void updateLocationCity(WCity city) {
        if (city != null) {
            // Sort is reset only when the name changes; a same-name update keeps the current sort.
            if (!isSameLocationCity(city.getName())) {
                setName(city.getName());
                setSort(-1);
            }
            setLat(city.getLat());
            setLng(city.getLng());
            setAddr(city.getAddr());
            setTz(city.getTz());
            setGid(city.getGid());
            // Marks this city as the location city before checkNight, which then uses the copied
            // coordinates and timezone.
            setLocationGid(WCity.LOCATION_GID);
            checkNight();
        }
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }


    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getLocationGid() {
        return locationGid;
    }

    public void setLocationGid(String locationGid) {
        this.locationGid = locationGid;
    }

    public boolean isNight() {
        return isNight;
    }


    public boolean isPrepareSort() {
        return prepareSort;
    }

    public void setPrepareSort(boolean prepareSort) {
        this.prepareSort = prepareSort;
    }

    protected CityInfo cityInfo;
    protected Forecast forecast;

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityInfo cityInfo) {
        this.cityInfo = cityInfo;
        updateByCityInfo(cityInfo);
    }

    private void updateByCityInfo(CityInfo cityInfo) {
        Logdog.i("updateByCityInfo");
        // Ordinary cities keep their own gid; only the location city adopts a non-empty gid from
        // CityInfo.
        if (cityInfo == null || !isLocationCity() || TextUtils.isEmpty(cityInfo.getGid()))
            return;
        setGid(cityInfo.getGid());
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
        updateForecast(forecast);
    }

    private void updateForecast(Forecast forecast) {
        Logdog.i("updateForecast");
        if (forecast != null) {
            if (isLocationCity()) {
                if (!TextUtils.isEmpty(forecast.getGid())) {
                    setGid(forecast.getGid());
                }
            }
            // The timezone is copied before checkNight so the sunrise is computed in the
            // forecast's zone.
            if (!TextUtils.isEmpty(forecast.getTz())) {
                setTz(forecast.getTz());
            }
            // This stamp is what canRequest compares against, starting the 5000 ms wait.
            setLastedTime(System.currentTimeMillis());
            checkNight();

            // Runs after checkNight so the background follows the freshly computed night state and
            // the forecast's image.
            updateBackground(isNight(), forecast.getBgimg());
        }
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public long getLastedTime() {
        return lastedTime;
    }

    public void setLastedTime(long lastedTime) {
        this.lastedTime = lastedTime;
    }

    @Override
    public String toString() {
        // Serializes the whole object through the JSON helper.
        return JSON.toJson(this);
    }

}
