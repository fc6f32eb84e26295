/*
 * Reads and changes screen brightness, both the system setting and the current window's override,
 * checks granted permissions, parses the Android release string into a float and counts CPU cores
 * from sysfs. The methods share no state and can be called in any order. getBrightnessValue
 * reports the system level on the same 0 to 1 scale that setBrightness writes to the window. Most
 * methods catch their failures; those with a result then return a fixed fallback such as false,
 * -1, 0 or 1.
 */
package cn.jalvonex.basiclibrary.helper.system;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 描述：系统版本发生改变后可能会导致检查失败
 */


public class SystemHelper {


    /**
     * 判断是否开启了自动亮度调节
     *
     * @param mActivity mActivity
     * @return return false if not found.
     */
    public static boolean isAutoBrightness(Activity mActivity) {
        if (mActivity != null) {
            try {
                // A missing setting throws SettingNotFoundException, which is logged and answered
                // as false.
                int value = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                /* 屏幕亮度模式 : 0代表手动;1代表自动 */
                return (value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            } catch (Settings.SettingNotFoundException e) {
                Logdog.e("isAutoBrightness", e);
            }
        }
        return false;
    }


    /**
     * 设置亮度(当前窗口亮度)
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Window values run from 0 to 1, and a negative value hands the window back to the
                // system level; only this window changes, not the system setting.
                lp.screenBrightness = brightness;
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                Logdog.e("setBrightness", e);
            }
        }
    }


    /**
     * 获取系统亮度值(0-255 换算为 0-1)
     *
     * @return 出错时返回 -1
     */
    public static float getBrightnessValue(Activity activity) {
        if (activity != null) {
            try {
                // Divides the 0-255 system level by 255: 128 gives about 0.502, which can be
                // passed straight to setBrightness.
                return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } catch (Exception e) {
                Logdog.e("getBrightnessValue", e);
            }
        }
        return -1.0f;
    }


    /**
     * 开启或关闭自动亮度调节
     */
    public static void toggleAutoBrightness(Activity activity, boolean autoBrightness) {
        try {
            if (activity != null) {
                int bright = 0;
                // 自动调节亮度
                if (autoBrightness) {
                    bright = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                    Logdog.i("toggleAutoBrightness", "设为自动调节");
                } else {
                    bright = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                    Logdog.i("toggleAutoBrightness", "设为手动调节");
                }
                // Writing system settings needs the WRITE_SETTINGS grant; without it the call
                // throws and the catch only logs it.
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, bright);
            }
        } catch (Exception e) {
            Logdog.e("toggleAutoBrightness", e);
        }

    }


    /**
     * 判断权限是否存在
     *
     * @param context     context
     * @param permissions permissions
     * @return 全部已授予时返回 true
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null or empty permission list gives false, not true.
        if (context != null && permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                // Stops at the first denied permission, so true needs every listed permission to
                // be granted.
                if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取安卓系统的版本 ,截取前3个
     * 比如: 4.3
     *
     * @return float
     */
    public static float getOSVersionCode() {
        Float ver = 0f;
        try {
            String ver_str = Build.VERSION.RELEASE;
            if (!TextUtils.isEmpty(ver_str)) {
                // Keeps at most the first three characters: "4.3.1" gives 4.3, "12.1" gives "12."
                // which parses as 12.0, and "9" gives 9.0.
                ver_str = ver_str.substring(0, Math.min(3, ver_str.length()));
                // A release that does not start with a number, such as "P", throws
                // NumberFormatException and yields 0.
                ver = Float.valueOf(ver_str);
            }
        } catch (NumberFormatException e) {
            ver = 0f;
        }
        if (ver == null) {
            ver = 0f;
        }

        return ver;
    }

    /**
     * 判断设备是几核的
     */
    public static int getCoreNumbers() {
        class CpuFilter implements FileFilter {

            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            Logdog.e(e);
        }
        return 1;
    }


}
