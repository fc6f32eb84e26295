package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/cityinfo: a city's gid with today's low and high.
 */
public class CityInfo implements Serializable {
    private String gid;
    /**
     * Low and high stay text as sent; nothing here checks or parses them.
     */
    private String low;
    private String high;

    public String getGid() {
        return gid;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }
}
