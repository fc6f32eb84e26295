/*
 * Holds process-wide SDK settings in a lazily made singleton: whether to log, whether AFSASendHelp
 * encodes as JSON or as MessagePack, and the URL that records are posted to.
 */
package cn.jalvonex.youziweather.Library.AFClick;

public class AFSAConfig {
    private boolean isshowlog;
    private boolean isJson;
    /**
     * Used by sendData as the base of the request URL until setRecordUrl replaces it.
     */
    private String recordUrl = "http://report.example/record";

    private static volatile AFSAConfig instance;

    private AFSAConfig() {
    }

    /**
     * Double-checked locking with a volatile field, so only one instance is made across threads.
     */
    public static AFSAConfig sharedInstance() {
        if (instance == null) {
            synchronized (AFSAConfig.class) {
                if (instance == null) {
                    instance = new AFSAConfig();
                }
            }
        }
        return instance;
    }

    public void setIsshowlog(boolean flag) {
        this.isshowlog = flag;
    }

    public boolean isIsshowlog() {
        return isshowlog;
    }

    public void setIsJson(boolean flag) {
        this.isJson = flag;
    }

    public boolean isJson() {
        return isJson;
    }

    /**
     * The report server's address for records.
     */
    public void setRecordUrl(String url) {
        this.recordUrl = url;
    }

    public String getRecordUrl() {
        return recordUrl;
    }
}
