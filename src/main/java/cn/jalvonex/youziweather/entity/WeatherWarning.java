/*
 * Read-only holder of a warning's type, level, text and end time. WarningList.perfectWarning drops
 * entries whose signal_type is null, so entries that passed it carry a type.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * One weather warning; relieve_time is epoch seconds as text.
 */
public class WeatherWarning implements Serializable {
    private String signal_type;
    private String signal_level;
    private String issue_content;
    private String relieve_time;

    public String getSignal_type() {
        return signal_type;
    }

    public String getSignal_level() {
        return signal_level;
    }

    public String getIssue_content() {
        return issue_content;
    }

    public String getRelieve_time() {
        return relieve_time;
    }
}
