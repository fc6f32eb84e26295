/*
 * Plain data holder for one advert, with static helpers that all accept a null advert. duration
 * and timeout fall back to 3 when the stored value is not positive, hasBanner and hasStream test
 * for the sub-adverts, and getStreamTitle returns an empty string instead of null.
 */
package cn.jalvonex.yunjusdk.entity;

import android.text.TextUtils;

import java.util.List;

public class Advert {
    /**
     * Fallback for duration; SPLASH_AD_TIMEOUT is the matching fallback for timeout, and both are
     * 3.
     */
    public static final int SPLASH_AD_SHOW_TIME = 3;
    public static final int SPLASH_AD_TIMEOUT = 3;
    public int adid;
    public int adwallCycle;
    public BannerAdvert banner;
    public int bannerCycle;
    public String clickEffect;
    public List<String> clickTracks;
    public String clickUrl;
    public int fullScreenTime;
    public int fullScreenTimeout;
    public List<String> imprTracks;
    public StreamAdvert stream;

    /**
     * A null advert or a time of zero or less gives SPLASH_AD_SHOW_TIME; for example 0 gives 3
     * and 5 gives 5.
     */
    public static int duration(Advert advert) {
        return (advert == null || advert.fullScreenTime <= 0) ? SPLASH_AD_SHOW_TIME : advert.fullScreenTime;
    }

    public static String getStreamTitle(Advert advert) {
        if (hasStream(advert)) {
            // Safe to dereference stream here because hasStream has already rejected a null advert
            // and a null stream.
            String title = advert.stream.title;
            // Both a null and an empty title become "", so callers never receive null.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            return title;
        }
        return "";
    }

    public static boolean hasBanner(Advert advert) {
        return advert != null && advert.banner != null;
    }

    public static boolean hasStream(Advert advert) {
        return advert != null && advert.stream != null;
    }

    /**
     * A null advert or a value of zero or less gives SPLASH_AD_TIMEOUT.
     */
    public static int timeout(Advert advert) {
        // For example, a fullScreenTimeout of -1 gives 3 and a value of 8 gives 8.
        return (advert == null || advert.fullScreenTimeout <= 0) ? SPLASH_AD_TIMEOUT : advert.fullScreenTimeout;
    }

    public String toString() {
        return "Advert{id=" + this.adid + ", clickEffect='" + this.clickEffect + '\'' + ", clickUrl='" + this.clickUrl + '\'' + ", imprTracks=" + this.imprTracks + ", clickTracks=" + this.clickTracks + ", fullScreenTime=" + this.fullScreenTime + ", fullScreenTimeout=" + this.fullScreenTimeout + ", bannerCycle=" + this.bannerCycle + ", adwallCycle=" + this.adwallCycle + ", banner=" + this.banner + ", stream=" + this.stream + '}';
    }
}
