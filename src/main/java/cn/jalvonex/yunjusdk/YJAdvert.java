/*
 * Static entry point that sets up the advert SDK in two calls. registerLifecycleCallback, given
 * the Application, stores its application context for getContext, registers lifecycle callbacks
 * and passes the context to three helpers. initSDK, given an Activity and a non-null string, runs
 * further setup, asks at runtime for storage and phone-state permissions not yet granted, and
 * stores the activity in a shared holder. getContext returns null until registerLifecycleCallback
 * has run with a non-null application.
 */
package cn.jalvonex.yunjusdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class YJAdvert {
    private static Context context;

    private static boolean check(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Context getContext() {
        return context;
    }

    public static void initSDK(Activity activity, String str) {
        // Both shorter overloads pass null as the second string and request both permissions.
        initSDK(activity, str, null);
    }

    public static void initSDK(Activity activity, String str, String str2) {
        initSDK(activity, str, str2, true, true);
    }

    public static void initSDK(Activity activity, String str, String str2, boolean requestStorage, boolean requestPhoneState) {
        // A null activity or a null first string makes the whole call do nothing, with no error
        // raised.
        if (!(activity == null || str == null)) {
            f.a(str);
            d.b();
            requestPermission(activity, requestStorage, requestPhoneState);
            cn.jalvonex.yunjusdk.a.c.a().a_4 = activity;
            cn.jalvonex.yunjusdk.adxtrack.c.a();
        }
    }


    /**
     * registerActivityLifecycleCallbacks exists only from API 14, which this annotation marks.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerLifecycleCallback(Application application) {
        if (application != null) {
            context = application.getApplicationContext();
            application.registerActivityLifecycleCallbacks(e.a());
            cn.jalvonex.yunjusdk.helper.f.a().a(application.getApplicationContext());
            cn.jalvonex.yunjusdk.helper.b.a(application.getApplicationContext());
            cn.jalvonex.yunjusdk.helper.d.a(application.getApplicationContext());
        }
    }


    private static void requestPermission(Activity activity, boolean requestStorage, boolean requestPhoneState) {
        // Only permissions that were asked for and are still ungranted are collected, so an empty
        // list shows no dialog; request code 0 identifies the result in
        // onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (requestStorage && !check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (requestPhoneState && !check(activity, Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 0);
        }
    }
}
