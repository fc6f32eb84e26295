package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * One weather warning; relieve_time is epoch seconds as text.
 */
public class WeatherWarning implements Serializable {
    private String id;
    private String gid;
    private String signal_type;
    private String signal_level;
    private String issue_content;
    private String issue_time;
    private String relieve_time;

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
    }

    public String getSignal_type() {
        return signal_type;
    }

    public String getSignal_level() {
        return signal_level;
    }

    public String getIssue_content() {
        return issue_content;
    }

    public String getIssue_time() {
        return issue_time;
    }

    public String getRelieve_time() {
        return relieve_time;
    }
}
