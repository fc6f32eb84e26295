/*
 * Collects device and OS identifiers in several ways: system services reached through a Context,
 * Build fields, a reflective read of hidden system properties, and shell commands whose first
 * output line is kept. Most getters catch failures, log them and return null or a fallback instead
 * of throwing, and they log the value they found at warn level. The command path runs getProcess,
 * then getProcessInfoByCommand, which reads one line and then destroys the process. The telephony
 * and Wi-Fi getters go through getTelephonyManager and getWifiManager, which return null for a
 * null Context.
 */
package cn.jalvonex.basiclibrary.helper;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

/**
 * Helper class for some device info, mobile device and os related.
 */
public class DeviceHelper {
    /**
     * Log tag used by every method here.
     */
    public static final String TAG = "DeviceHelper";

    /**
     * These are run on the device itself through Runtime.exec.
     */
    public static final String CAT_CPU_INFO = "cat /proc/cpuinfo";
    public static final String CAT_MAC_ADDRESS = "cat /sys/class/net/wlan0/address";

    /**
     * If with {@link android.Manifest.permission#READ_PHONE_STATE} permission
     *
     * @param context {@link Context}
     * @return {@link TelephonyManager}
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // A null context gives null without asking for a service; an exception from
        // getSystemService is logged and also gives null.
        TelephonyManager tmManager = null;
        try {
            if (context != null)
                tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.w(TAG, "getTelephonyManager: ", e);
        }
        return tmManager;
    }

    public static WifiManager getWifiManager(Context context) {
        WifiManager wiManager = null;
        try {
            if (context != null)
                wiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            Log.w(TAG, "getWifiManager: ", e);
        }
        return wiManager;
    }

    /**
     * A null or empty command gives null, as does an IOException from starting the process.
     */
    private static Process getProcess(String command) {
        Process proc = null;
        if (!TextUtils.isEmpty(command)) {
            try {
                // exec(String) splits the command on whitespace and runs it without a shell, so
                // only plain commands with arguments work, with no pipes or quoting.
                proc = Runtime.getRuntime().exec(command);
            } catch (IOException e) {
                Log.e(TAG, "getProcess: ", e);
            }
        }
        return proc;
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties "get(String key, String def)".
     * Returns "unknown" if the key isn't found, or defaultValue if the lookup fails.
     */
    public static String getSystemProperties(String key, String defaultValue) {
        // Stays defaultValue only when the class, the method or the call fails; because the return
        // sits in finally, any exception in the try is swallowed.
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // The Class object is passed as the receiver; for a static method the receiver is
            // ignored.
            value = (String) get.invoke(clz, key, "unknown");
        } catch (Exception e) {
            Log.e(TAG, "getProperty: ", e);
        } finally {
            return value;
        }
    }

    /**
     * Returns only the first output line, trimmed, or null when the process could not start, gave
     * no output or failed to read; for a multi-line listing such as cpuinfo this is just its first
     * line.
     */
    public static String getProcessInfoByCommand(String command) {
        Process proc = getProcess(command);
        String result = null;
        if (proc == null) return result;
        LineNumberReader reader;
        try {
            String str = "";
            reader = new LineNumberReader(new InputStreamReader(proc.getInputStream()));
            // Ends after the first non-null line through break, or when readLine returns null at
            // the end of the stream.
            while (str != null) {
                str = reader.readLine();
                if (str != null) {
                    Log.w(TAG, "getProcessInfoByCommand: " + command + "\n" + str);
                    result = str.trim();
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getProcessInfoByCommand: ", e);
        } finally {
            // Runs whether reading succeeded or not, so the child process is always destroyed.
            proc.destroy();
        }
        return result;
    }

    /**
     * With {@link android.Manifest.permission#READ_PHONE_STATE} permission
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tmManager = getTelephonyManager(context);
        if (tmManager != null) {
            try {
                // An exception such as a SecurityException for a missing permission is caught
                // below and gives null.
                String deviceId = tmManager.getDeviceId();
                Log.w(TAG, "getDeviceId: " + deviceId);
                return deviceId;
            } catch (Exception e) {
                Log.e(TAG, "getDeviceId: ", e);
            }
        }
        return null;
    }

    public static String getImei() {
        // With null as defaultValue, the result is null when the reflective lookup fails and
        // "unknown" when the property is absent.
        String imei = getSystemProperties("android.telephony.TelephonyProperties.PROPERTY_IMEI", null);
        Log.w(TAG, "getImei: " + imei);
        return imei;
    }

    public static String getImsi() {
        String imsi = getSystemProperties("android.telephony.TelephonyProperties.PROPERTY_IMSI", null);
        Log.w(TAG, "getImsi: " + imsi);
        return imsi;
    }

    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            // A null context throws here and is caught, so the result is null.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.w(TAG, "getAndroidId: " + androidId);
        } catch (Exception e) {
            Log.e(TAG, "getAndroidId: ", e);
        }
        return androidId;
    }

    /**
     * Builds a 15-character string: "35" followed by one digit for each of 13 Build fields, that
     * field's length mod 10.
     */
    public static String getPseudoUniqueId() {
        String uniqueId = null;
        try {
            // Because the expression starts with a String, each term is appended as text rather
            // than added, e.g. a MODEL of length 17 adds the digit "7".
            uniqueId = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;
            Log.w(TAG, "getPseudoUniqueId: " + uniqueId);
        } catch (Exception e) {
            Log.w(TAG, "getPseudoUniqueId: ", e);
        }
        return uniqueId;
    }

    /**
     * With permission {@link android.Manifest.permission#ACCESS_WIFI_STATE}
     */
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager manager = getWifiManager(context);
        if (manager != null) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            Log.w(TAG, "getMacAddress: " + macAddress);
        }
        return macAddress;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static String getBTMacAddress() {
        String macAddress = null;
        // Null when the device has no Bluetooth adapter, so the result is then null.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            macAddress = adapter.getAddress();
            Log.w(TAG, "getBTMacAddress: " + macAddress);
        }
        return macAddress;
    }

    /**
     * With permission {@link android.Manifest.permission#READ_PHONE_STATE}
     */
    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = null;
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            simSerialNumber = manager.getSimSerialNumber();
            Log.w(TAG, "getSimSerialNumber: " + simSerialNumber);
        }
        return simSerialNumber;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getOSSerialNumber() {
        // Read straight from Build, with no catch.
        String serialNumber = Build.SERIAL;
        Log.w(TAG, "getOSSerialNumber: " + serialNumber);
        return serialNumber;
    }

    public static String getMAC() {
        // The first line of the file, trimmed, or null if the command could not run.
        String mac = getProcessInfoByCommand(CAT_MAC_ADDRESS);
        Log.w(TAG, "getMAC: " + mac);
        return mac;
    }

    public static String getCPU() {
        // Only the first line of the CPU listing.
        String cpu = getProcessInfoByCommand(CAT_CPU_INFO);
        Log.w(TAG, "getCPU: " + cpu);
        return cpu;
    }
}
