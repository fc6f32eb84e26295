package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * One hour of a forecast; date is epoch seconds as text, temp and feels whole degrees.
 */
public class Hourly implements Serializable {
    private String date;
    private String icon;
    private String cond;
    /**
     * Whole degrees as text, so an int parse needs no rounding; decimal or empty text would not
     * parse as an int.
     */
    private String temp;
    private String feels;

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public String getCond() {
        return cond;
    }

    public String getTemp() {
        return temp;
    }

    public String getFeels() {
        return feels;
    }
}
