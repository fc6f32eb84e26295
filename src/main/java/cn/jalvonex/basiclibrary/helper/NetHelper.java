/*
 * Sorts the active connection reported by ConnectivityManager into three codes: NET_WIFI for
 * Wi-Fi, NET_NET or NET_WAP for mobile according to its extra info, and 0 for no connection or any
 * other type. canDownload, hasWifi and hasNetwork all derive from getNetworkType. isNetAvailable
 * instead checks only whether the active network is available, whatever its type. isEnabledGps
 * asks LocationManager whether the GPS provider is on.
 */
package cn.jalvonex.basiclibrary.helper;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 0 is not a named constant here but is the code for no usable network.
 */
public class NetHelper {
    /**
     * wi-fi net
     */
    public static final int NET_WIFI = 1;
    /**
     * wap ,umc/3gnet,3g/2g
     */
    public static final int NET_WAP = 2;
    /**
     * net net
     */
    public static final int NET_NET = 3;
    /**
     * can download when have 3g or 2g net
     */
    public static final boolean isAllow2G3GDL = true;

    /**
     * check if can download.<br>
     *
     * @param pContext
     * @return if can download return true, else return false.
     */
    public static boolean canDownload(Context pContext) {
        // Wi-Fi gives true, and NET_NET or NET_WAP give true because isAllow2G3GDL is the constant
        // true; 0, any other code and a null context give false.
        boolean bRet = false;
        if (null != pContext) {
            int pNetWorkType = NetHelper.getNetworkType(pContext);
            switch (pNetWorkType) {
                case NetHelper.NET_WIFI: {
                    bRet = true;
                }
                break;
                case NetHelper.NET_NET:
                case NetHelper.NET_WAP: {
                    if (isAllow2G3GDL) {
                        bRet = true;
                    }
                }
                break;
                case 0: {
                    bRet = false;
                }
                break;
                default: {
                    bRet = false;
                }
                break;
            }
        }
        return bRet;
    }

    public static boolean hasWifi(Context pContext) {
        boolean bRet = false;
        if (null != pContext) {
            int pNetWorkType = NetHelper.getNetworkType(pContext);
            if (pNetWorkType == NetHelper.NET_WIFI) {
                return true;
            }
        }
        return bRet;
    }

    /**
     * Any non-zero code counts, so connection types that getNetworkType maps to 0, such as
     * Ethernet, count as no network here.
     */
    public static boolean hasNetwork(Context pContext) {
        boolean bRet = false;
        if (null != pContext) {
            int pNetWorkType = NetHelper.getNetworkType(pContext);
            if (pNetWorkType != 0) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Network available or not.
     *
     * @param pContext
     * @return true if the active network is available
     */
    public static boolean isNetAvailable(Context pContext) {
        // Unlike hasNetwork, the type does not matter, so any available active network, Ethernet
        // included, gives true.
        if (null != pContext) {
            ConnectivityManager connectManager = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectManager
                    && (null != connectManager.getActiveNetworkInfo())) {
                NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
                if (null != netInfo && netInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets net type.
     *
     * @param pContext
     * @return Net type, 0 when there is no usable net
     */
    public static int getNetworkType(Context pContext) {
        // The variable first holds the raw ConnectivityManager type and is then replaced by one of
        // this class's codes.
        int nNetType = 0;
        if (null != pContext) {
            ConnectivityManager connectManager = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectManager
                    && (null != connectManager.getActiveNetworkInfo())) {
                NetworkInfo netWorkInfo = connectManager.getActiveNetworkInfo();
                nNetType = netWorkInfo.getType();
                // For mobile, the extra info picks the code: "CMNET" is lowercased to "cmnet" and
                // gives NET_NET, while any other non-empty value gives NET_WAP.
                if (nNetType == ConnectivityManager.TYPE_MOBILE) {
                    String extra = netWorkInfo.getExtraInfo();
                    // An empty extra is a direct connection, as "cmnet" is.
                    if (TextUtils.isEmpty(extra))
                        return NetHelper.NET_NET;
                    if (extra.toLowerCase().equals("cmnet")) {
                        nNetType = NetHelper.NET_NET;
                    } else {
                        nNetType = NetHelper.NET_WAP;
                    }
                } else if (nNetType == ConnectivityManager.TYPE_WIFI) {
                    nNetType = NetHelper.NET_WIFI;
                } else {
                    nNetType = 0;
                }
            }
        }
        return nNetType;
    }

    /**
     * A null context gives false; otherwise the answer comes from whether the GPS provider is
     * enabled.
     */
    public static boolean isEnabledGps(Context context) {
        if (context == null)
            return false;
        LocationManager location = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (location.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }
}
