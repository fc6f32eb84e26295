package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/warning_info: one warning by its id.
 */
public class WarningInfo implements Serializable {
    private WeatherWarning warning;

    public WeatherWarning getWarning() {
        return warning;
    }
}
