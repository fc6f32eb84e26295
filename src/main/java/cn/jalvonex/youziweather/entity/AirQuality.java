package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * A city's air quality index and its grade (优, 良 ...).
 */
public class AirQuality implements Serializable {
    /**
     * Both values stay as the server's text; the index is never parsed to a number here.
     */
    private String AQI;
    private String quality;

    public String getAQI() {
        return AQI;
    }

    public String getQuality() {
        return quality;
    }
}
