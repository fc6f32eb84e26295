/*
 * Holds the list of hot cities the server answered with.
 */
package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of android/hotcities.
 */
public class HotCities implements Serializable {
    private List<WCity> city;

    public List<WCity> getCity() {
        return city;
    }

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public boolean isEmpty() {
        return city == null || city.isEmpty();
    }
}
