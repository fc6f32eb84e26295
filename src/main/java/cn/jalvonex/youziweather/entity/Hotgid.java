package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of android/hotgid.
 */
public class Hotgid implements Serializable {
    private int c;
    private List<String> gids;

    public int getC() {
        return c;
    }

    public List<String> getGids() {
        return gids;
    }

    public boolean isOK() {
        return c == 200;
    }
}
