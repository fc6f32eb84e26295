/*
 * A process-wide singleton that answers device questions from Build constants and, once setcontext
 * has been called, from system services. Before that call, the context-based getters return an
 * empty string.
 */
package cn.jalvonex.youziweather.Library.AFClick.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device facts that the analytics records and the API requests carry. The IMEI and MAC are
 * not readable by apps on current Android, so they are empty.
 */
public class AFDeviceHelp {
    private static final AFDeviceHelp INSTANCE = new AFDeviceHelp();
    private Context context;

    public static AFDeviceHelp sharedInstance() {
        return INSTANCE;
    }

    public void setcontext(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public String getImei() {
        return "";
    }

    public String getMac() {
        return "";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDevice() {
        // Build.MODEL is the model name, not the code name that Build.DEVICE gives.
        return Build.MODEL;
    }

    public String getOsver() {
        return Build.VERSION.RELEASE;
    }

    public String getAndroidid() {
        return context == null ? "" : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getCarrier() {
        if (context == null) {
            return "";
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name of the current network operator; a missing telephony service gives an empty
        // string.
        return telephony == null ? "" : telephony.getNetworkOperatorName();
    }

    public String getConnecttype() {
        if (context == null) {
            return "";
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // getTypeName gives names such as "WIFI" or "MOBILE"; with no active network the result is
        // empty.
        return info == null ? "" : info.getTypeName();
    }
}
