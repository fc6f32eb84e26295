package cn.jalvonex.youziweather.entity;

import java.io.Serializable;

/**
 * The answer of android/status; 200 when the host serves.
 */
public class AppfactoryStatus implements Serializable {
    private int appfactoryStatus;

    /**
     * An int field, so it reads 0, not 200, until the answer fills it.
     */
    public int getAppfactoryStatus() {
        return appfactoryStatus;
    }
}
