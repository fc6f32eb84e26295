/*
 * Starts the system installer and uninstaller for packages and checks whether a package is
 * installed, using static methods that share no state. Each method first checks its arguments for
 * null or empty values. When they fail, it does nothing or returns false. Installing hands the APK
 * over through the app's FileProvider. Uninstalling with no package name removes the calling app
 * itself by passing its own package name to the two-argument overload.
 */
package cn.jalvonex.basiclibrary.helper.system;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.io.File;
import java.util.List;

/**
 * 描述：和APK安装卸载出, 手机及安装的APK信息相关
 */


public class APKHelper {

    /**
     * 安装APK
     *
     * @param context 上下文
     * @param apkFile apkFile
     */
    public static void installAPK(Context context, File apkFile) {
        // A missing file is skipped silently, and nothing is logged in that case.
        if (context != null && apkFile != null && apkFile.exists()) {
            try {
                String type = "application/vnd.android.package-archive"; // 设置intent的data和Type属性
                Intent intent = new Intent();
                // NEW_TASK lets a non-Activity context, such as an Application, start the
                // installer.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // The file is handed to the installer through the app's FileProvider, as a file
                // Uri may not leave the app; the installer is let read it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".fileprovider", so for package com.a the
                // manifest needs a provider named com.a.fileprovider that covers the file's
                // folder; otherwise getUriForFile throws and the catch below only logs it.
                Uri data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                intent.setDataAndType(data, type);
                context.startActivity(intent);
            } catch (Exception e) {
                Logdog.e(e);
            }
        }
    }


    /**
     * 卸载APK
     *
     * @param context 上下文
     */
    public static void uninstallAPK(Context context) {
        if (context != null) {
            // Uninstalls the calling app itself.
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                uninstallAPK(context, packageName);
            }
        }
    }

    /**
     * 卸载APK
     *
     * @param context     上下文
     * @param packageName packageName
     */
    public static void uninstallAPK(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            // No NEW_TASK flag is added here, so the context is expected to be an Activity.
            Intent intent = new Intent(Intent.ACTION_DELETE);
            // For package com.a the data is "package:com.a".
            Uri data = Uri.parse("package:" + packageName);
            intent.setData(data);
            context.startActivity(intent);
        }
    }

    /**
     * 判断APK是否安装
     */
    public static boolean isInstallAPK(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pManager = context.getPackageManager();
            if (pManager != null && pManager.getInstalledPackages(0) != null) {
                // The list is walked in full with flags 0; null entries and entries without a
                // package name are passed over.
                List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i) != null && packageInfos.get(i).packageName != null) {
                        // Matching ignores case, so "COM.A" finds an installed com.a.
                        if (packageInfos.get(i).packageName.equalsIgnoreCase(packageName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
