package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/aqi_info.
 */
public class AqiInfo implements Serializable {
    private String gid;
    private AirQuality AQI;

    public String getGid() {
        return gid;
    }

    public AirQuality getAQI() {
        return AQI;
    }
}
