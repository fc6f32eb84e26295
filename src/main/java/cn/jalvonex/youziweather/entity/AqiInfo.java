/*
 * Wraps the AirQuality object, its index and grade, carried in the answer.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/aqi_info.
 */
public class AqiInfo implements Serializable {
    private AirQuality AQI;

    public AirQuality getAQI() {
        return AQI;
    }
}
