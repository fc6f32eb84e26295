package cn.jalvonex.youziweather.entity;

import java.io.Serializable;
import java.util.List;

import cn.jalvonex.youziweather.app.AppFactory;

/**
 * The answer of android/appconfig: the spare hosts, and the newest version with its download
 * address.
 */
public class AppConfig implements Serializable {
    private List<String> domains;
    private int versioncode;
    private String downloadurl;
    private boolean mayUpdate;

    public List<String> getDomains() {
        return domains;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public boolean isMayUpdate() {
        return mayUpdate;
    }

    /**
     * An update may be offered when the server's version is newer than this app's and has a
     * download address.
     */
    public void perfectAppConfig() {
        // Equal version codes offer no update, and a null or empty downloadurl blocks it even when
        // the server's version is newer. mayUpdate reads false until this runs.
        mayUpdate = versioncode > AppFactory.getVersionCode() && downloadurl != null && !downloadurl.isEmpty();
    }
}
