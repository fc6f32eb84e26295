package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The custom content of a push: its kind ("weather" or "warning"), the city's gid and, for a
 * warning, the warning's id. index is the city's place in the saved cities, set by the app.
 */
public class XGPushContent implements Serializable {
    public static final String WEATHER = "weather";
    public static final String WARNING = "warning";

    private String type;
    private String gid;
    private String warningid;
    private int index;

    public String getGid() {
        return gid;
    }

    public String getWarningid() {
        return warningid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isWarning() {
        return WARNING.equals(type);
    }

    public boolean isWeather() {
        return WEATHER.equals(type);
    }
}
