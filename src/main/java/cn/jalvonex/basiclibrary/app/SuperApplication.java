/*
 * Once onCreate has run, this Application subclass publishes itself and its application context in
 * static fields, so static helpers can query the running package without a Context argument. The
 * package helpers all go through getPackageInfo, which never returns null. The foreground and
 * process-name checks walk the running app processes that ActivityManager reports. Before
 * onCreate, APP is null: isForegroundRunning then answers false, but getPackageInfo throws a
 * NullPointerException that its catch does not cover.
 */
package cn.jalvonex.basiclibrary.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.util.List;

public class SuperApplication extends Application {
    public static Context APP;
    public static SuperApplication application;


    @Override
    public void onCreate() {
        super.onCreate ();

        //context
        application = this;
        APP = getApplicationContext();

        //init
        Logdog.setKillLogdog(true);
        Logdog.i("SuperApplication-onCreate");
    }

    /**
     * 是否处于前台运行 这个判断无法区分进程和组件
     */
    public static boolean isForegroundRunning() {
        boolean isForegroundRunning = false;
        if (APP == null) {
            return isForegroundRunning;
        }
        ActivityManager am = (ActivityManager) APP.getSystemService(ACTIVITY_SERVICE);
        if (am == null) {
            return isForegroundRunning;
        }
        // The app's own process is asked for its importance, as running tasks list only this app's
        // own tasks on newer Android.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                // The loop does not stop at a match. The result is true if any entry is in the
                // foreground and named after this package, so a process with a different name
                // never counts.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processInfo.processName.equals(APP.getPackageName())) {
                    isForegroundRunning = true;
                }
            }
        }
        return isForegroundRunning;
    }

    /*======================================= 系统信息 ====================================*/

    /**
     * 获取系统信息
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = APP.getPackageManager();
            pi = pm.getPackageInfo(APP.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            Logdog.e("getPackageInfo", e.getMessage(), e);
        }

        // After a NameNotFoundException an empty PackageInfo is returned, so callers see a null
        // packageName and versionName and a versionCode of 0 rather than a null result.
        if (pi == null) {
            pi = new PackageInfo();
        }

        return pi;
    }

    /**
     * 获取包名(即应用ID)
     */
    public static String getAppId() {
        PackageInfo info = getPackageInfo();
        String packageName = "";
        if (info != null) {
            packageName = info.packageName;
            Logdog.e("getAppId", "packageName: " + packageName);
        }
        return packageName;
    }

    /**
     * 获取应用版本号
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * 获取应用版本标识号(即开发人员版本号)
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }


    /**
     * 获取当前进程名
     */
    public String getCurrentProcessName() {
        // Matches the calling process by pid. Null is returned if no entry matches, or if the
        // process list is null and the loop throws.
        int pid = android.os.Process.myPid();
        String processName = null;
        try {
            ActivityManager manager = (ActivityManager) this.getSystemService
                    (Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager
                    .getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    Logdog.e("getCurrentProcessName", "processName: " + processName);
                    return processName;
                }
            }
            return null;
        } catch (Exception e) {
            Logdog.e("getCurrentProcessName", e);
            return null;
        }
    }


}
