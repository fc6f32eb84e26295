/*
 * Robolectric tests of the library helpers, each checking results on fixed inputs. They cover
 * lunar dates, time-zone-aware date text, JSON and null-safe text, the file cache, unit and intent
 * helpers, preferences, the input panel and the foreground check. Android services come from
 * Robolectric's shadows, which let the test set running tasks and processes and read the
 * activities that were started.
 */
package cn.jalvonex.basiclibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import cn.jalvonex.basiclibrary.app.SuperApplication;
import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.basiclibrary.helper.DeviceHelper;
import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.basiclibrary.helper.NetHelper;
import cn.jalvonex.basiclibrary.helper.ResHelper;
import cn.jalvonex.basiclibrary.helper.LunarCalendar.LunarCalendar;
import cn.jalvonex.basiclibrary.helper.system.APKHelper;
import cn.jalvonex.basiclibrary.helper.system.InputHelper;
import cn.jalvonex.basiclibrary.helper.system.IntentHelper;
import cn.jalvonex.basiclibrary.helper.system.SystemHelper;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.basiclibrary.helper.text.TEXT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void lunarDates() {
        LunarCalendar lunar = new LunarCalendar();
        // Each case gives a Gregorian year, month and day and expects the lunar month and day; the
        // third case expects a leap month.
        assertEquals("正月初一", lunar.getMonthLunarString(2026, 2, 17));
        assertEquals("腊月三十", lunar.getMonthLunarString(2024, 2, 9));
        assertEquals("闰六月初一", lunar.getMonthLunarString(2025, 7, 25));
    }

    @Test
    public void datesFollowTheTimeZonePassedIn() {
        // 2026-12-12 23:30 in Shanghai is 2026-12-12 15:30 UTC
        String seconds = String.valueOf(1797089400L);
        assertEquals("12/12-23", DateHelper.timesHours(seconds, TimeZone.getTimeZone("Asia/Shanghai")));
        assertEquals("12/12-15", DateHelper.timesHours(seconds, TimeZone.getTimeZone("UTC")));
        // One hour later is 00:30 Shanghai time, so the day rolls over to 12/13.
        assertEquals("12/13", DateHelper.times(String.valueOf(1797089400L + 3600), TimeZone.getTimeZone("Asia/Shanghai")));
        assertEquals("周六", DateHelper.changeweek(seconds, TimeZone.getTimeZone("Asia/Shanghai")));
        // Text that the pattern cannot parse gives null, not an exception.
        assertNull(DateHelper.getDateByFormat("八点", "HH:mm"));
        assertEquals(17, DateHelper.getDateByFormat("17:30", "HH:mm").getHours());
    }

    @Test
    public void jsonAndText() {
        // The TypeToken carries the generic element type, which a plain class object cannot carry.
        List<Integer> list = JSON.parse("[1,2]", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(2, list.size());
        // Malformed JSON gives null rather than throwing.
        assertNull(JSON.parse("{not json", Object.class));
        // TEXT.string falls back to the given default for null, or to the empty string when no
        // default is passed. TEXT.equals treats two nulls as equal and a null against text as
        // unequal.
        assertEquals("—", TEXT.string(null, "—"));
        assertEquals("", TEXT.string(null));
        assertTrue(TEXT.equals(null, null));
        assertFalse(TEXT.equals("a", null));
    }

    @Test
    public void cacheKeepsOneFileAKey() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "acache");
        ACache cache = ACache.get(dir);
        assertNull(cache.getAsString("missing"));
        cache.put("city", "北京");
        // A second cache opened on the same folder reads the value, so put writes to disk, and one
        // key leaves exactly one file.
        assertEquals("北京", ACache.get(dir).getAsString("city"));
        assertEquals(1, dir.list().length);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void systemHelpersGiveTheDevicesValuesAndWorkingIntents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // xhdpi means 2 pixels per dp, so 100 px is 50 dp.
        assertEquals(50f, ResHelper.pxToDp(context, 100f), 0.01f);
        assertEquals(15f, SystemHelper.getOSVersionCode(), 0.01f);
        assertNotNull(DeviceHelper.getCPU());
        assertTrue(NetHelper.hasNetwork(context));
        // Longitude is passed first, but the geo URI puts latitude first, so (116.4, 39.9) gives
        // geo:39.9,116.4.
        assertEquals("geo:39.9,116.4", IntentHelper.getOpenMapIntent("116.4", "39.9").getDataString());
        Intent install = IntentHelper.getInstallAPKIntentByPackage("com.a");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package intent opens the store page through a market URI.
        assertEquals("market://details?id=com.a", install.getDataString());
        File apk = new File(context.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        APKHelper.installAPK(context, apk);
        // Robolectric records the started installer activity instead of launching it.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", installer.getData().getScheme());
        // The APK is handed over as a content URI with read permission granted, not as a file
        // path.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void preferencesInputPanelAndForegroundFollowTheirState() {
        EasyShareP.get().put("city", "北京");
        EasyShareP.get().clearAll();
        // After clearAll, a missing key reads as the empty string.
        assertEquals("", EasyShareP.get().get("city"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        InputHelper.openInputPanel(activity);
        // Opening the panel twice must leave it shown, so the call must not toggle it.
        InputHelper.openInputPanel(activity);
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, Activity.class);
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // A cached process does not count as foreground, even though its activity is at the top of
        // the task.
        assertFalse(SuperApplication.isForegroundRunning());
        // Only the importance of the process already set changes, without setting the list again,
        // so the check must read the process list on each call.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(SuperApplication.isForegroundRunning());
    }
}
