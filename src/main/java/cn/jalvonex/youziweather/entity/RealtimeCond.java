/*
 * Read-only holder of the current temperature, condition, atemp, humidity, and wind direction and
 * speed. Since all are String fields, a value that was never set is null rather than zero.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * Current conditions of a forecast; every value is the server's text.
 */
public class RealtimeCond implements Serializable {
    private String temp;
    private String cond;
    private String atemp;
    private String hum;
    private String wdir;
    private String wspd;

    public String getTemp() {
        return temp;
    }

    public String getCond() {
        return cond;
    }

    public String getAtemp() {
        return atemp;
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
