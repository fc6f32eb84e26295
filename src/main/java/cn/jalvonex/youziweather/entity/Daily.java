/*
 * Read-only holder for one forecast day: icon, low and high, humidity, and wind direction and
 * speed. Each value is kept as the server's text, so callers must parse any number themselves.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * One day of a forecast; date is epoch seconds as text.
 */
public class Daily implements Serializable {
    private String date;
    private String icon;
    private String low;
    private String high;
    private String hum;
    private String wdir;
    private String wspd;

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getHum() {
        return hum;
    }

    public String getWdir() {
        return wdir;
    }

    public String getWspd() {
        return wspd;
    }
}
