package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The air quality of one forecast day.
 */
public class AqiDaily implements Serializable {
    private String date;
    private String aqi;
    private String quality;

    public String getDate() {
        return date;
    }

    public String getAqi() {
        return aqi;
    }

    public String getQuality() {
        return quality;
    }
}
