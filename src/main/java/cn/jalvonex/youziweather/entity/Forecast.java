package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of android/forecast: current conditions, days, hours and the day's air quality of a
 * city. date is the epoch seconds at which the server made it.
 */
public class Forecast implements Serializable {
    private String gid;
    /**
     * The server's time zone text; nothing in this class converts any date with it.
     */
    private String tz;
    private String date;
    private String bgimg;
    private RealtimeCond conds;
    private List<Daily> daily;
    private List<Hourly> hourly;
    private List<AqiDaily> aqi_daily;

    public String getGid() {
        return gid;
    }

    public String getTz() {
        return tz;
    }

    public String getDate() {
        return date;
    }

    public String getBgimg() {
        return bgimg;
    }

    public RealtimeCond getConds() {
        return conds;
    }

    public List<Daily> getDaily() {
        return daily;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }

    public List<AqiDaily> getAqi_daily() {
        return aqi_daily;
    }

    /**
     * Gives the lists that the server left out as empty lists.
     */
    public void perfectForecast() {
        // Run this after parsing and before reading the lists, so callers can loop over them
        // without null checks. A list the server sent, even an empty one, is kept as it is.
        if (daily == null) daily = new ArrayList<>();
        if (hourly == null) hourly = new ArrayList<>();
        if (aqi_daily == null) aqi_daily = new ArrayList<>();
    }
}
