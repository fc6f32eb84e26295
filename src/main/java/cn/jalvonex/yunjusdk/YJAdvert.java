package cn.jalvonex.yunjusdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry point of the advert library; the stored context is null until
 * registerLifecycleCallback runs.
 */
public class YJAdvert {
    private static Context context;

    private static boolean check(Activity activity, String str) {
        // Zero is the granted result of a permission check.
        return ContextCompat.checkSelfPermission(activity, str) == 0;
    }

    public static Context getContext() {
        return context;
    }

    public static void initSDK(Activity activity, String str) {
        initSDK(activity, str, null);
    }

    public static void initSDK(Activity activity, String str, String str2) {
        initSDK(activity, str, str2, true, true);
    }

    public static void initSDK(Activity activity, String str, String str2, boolean z, boolean z2) {
        // A null activity or null first string makes the whole call do nothing, including the
        // permission request.
        if (!(activity == null || str == null)) {
            f.a(str);
            d.b();
            requestPermission(activity, z, z2);
            // The activity is stored after the permission request is sent, so the later steps see
            // the same activity.
            cn.jalvonex.yunjusdk.a.c.a().a_4 = activity;
            cn.jalvonex.yunjusdk.adxtrack.c.a();
        }
    }


    /**
     * Activity lifecycle callbacks exist only from API 14 on.
     */
    @RequiresApi(api = 14)
    public static void registerLifecycleCallback(Application application) {
        if (application != null) {
            // Only the application context is kept, so no activity is held by this static field.
            context = application.getApplicationContext();
            application.registerActivityLifecycleCallbacks(e.a());
            cn.jalvonex.yunjusdk.helper.f.a().a(application.getApplicationContext());
            cn.jalvonex.yunjusdk.helper.b.a(application.getApplicationContext());
            cn.jalvonex.yunjusdk.helper.d.a(application.getApplicationContext());
        }
    }


    /**
     * The two flags choose which of the two permissions may be asked for; those already granted
     * are skipped, and nothing is requested when the list ends up empty. Request code 0 is always
     * used.
     */
    private static void requestPermission(Activity activity, boolean z, boolean z2) {
        List arrayList = new ArrayList();
        if (z && !check(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (z2 && !check(activity, "android.permission.READ_PHONE_STATE")) {
            arrayList.add("android.permission.READ_PHONE_STATE");
        }
        if (!arrayList.isEmpty()) {
            String[] strArr = new String[arrayList.size()];
            arrayList.toArray(strArr);
            ActivityCompat.requestPermissions(activity, strArr, 0);
        }
    }
}
