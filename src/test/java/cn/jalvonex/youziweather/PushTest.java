/*
 * Tests the push path: the notice settings sent to the server after registration, and a warning
 * push reaching the app's receiver while the app runs or is closed. warningPush sends the
 * broadcast and checks that its custom content was kept. endsOnThePushedWarning checks that the
 * screen it leads to moves to the pushed city, opens one warning list and clears the kept content.
 * A push of another type opens nothing.
 */
package cn.jalvonex.youziweather;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.activity.SplashActivity;
import cn.jalvonex.youziweather.activity.WarningListActivity;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.receiver.MessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class PushTest {

    @Test
    public void registrationSendsTheNoticeSettingsWithTheToken() {
        Ui.mainScreen();
        // Exactly one notice is expected, and the extra half second checks that no second one
        // follows.
        Ui.waitFor("the notice", 10000, () -> ServerApp.weather.notices().size() == 1);
        Ui.run(500);
        List<Map<String, Object>> notices = ServerApp.weather.notices();
        assertEquals(1, notices.size());
        assertFalse(APPSetting.get().getXgToken().isEmpty());
        assertEquals(APPSetting.get().getXgToken(), notices.get(0).get("xgtoken"));
        // gid and warning are compared as Long values.
        assertEquals(101010100L, notices.get(0).get("gid"));
        assertEquals(1L, notices.get(0).get("warning"));
    }

    /**
     * Its gid selects the city that endsOnThePushedWarning expects, 上海 at index 1.
     */
    private static final String CUSTOM = "{\"type\":\"warning\",\"gid\":\"101020100\",\"warningid\":\"w101010100b\"}";

    /** A warning push for 上海 from the server, shown and kept by the app's receiver. */
    private static void warningPush() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the package delivers the broadcast only to this app's receivers.
        app.sendBroadcast(new Intent(XGPushManager.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushManager.EXTRA_TITLE, "寒潮黄色预警").putExtra(XGPushManager.EXTRA_CONTENT, "气温下降")
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, CUSTOM));
        Ui.run(200);
        // The receiver keeps the custom content under XGPushContent until the push is handled.
        assertEquals(CUSTOM, EasyShareP.get().get("XGPushContent"));
    }

    /** Ends on 上海 with its pushed warning open, and no other warning list opened after it. */
    private static void endsOnThePushedWarning(MainActivity main) {
        Ui.waitFor("the pushed city", 10000, () -> WCityManager.get().getCurrentCityIndex() == 1);
        assertEquals("上海", WCityManager.get().getCurrentCity().getName());
        WarningListActivity warning = Ui.next(main);
        Ui.waitFor("the pushed warning", 10000, () -> ((LinearLayout) warning.findViewById(R.id.warning_dot)).getChildCount() == 1);
        Ui.run(300);
        ViewPager pages = warning.findViewById(R.id.alert_viewpager);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("寒潮", ((TextView) warning.findViewById(R.id.warning_kind)).getText().toString());
        // After 3 500 ms no other activity has been started, and the kept push content has been
        // emptied.
        Ui.run(3500);
        assertNull("one warning list", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", EasyShareP.get().get("XGPushContent"));
    }

    @Test
    public void aPushKeptWhileClosedOpensItsWarningAfterAStartFromTheLauncher() {
        Ui.settled();
        warningPush();
        // A fresh main screen from the launcher is expected to pass through the splash first,
        // which then leads to the main screen that handles the kept push.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Ui.next(launcher);
        Ui.run(3500);
        endsOnThePushedWarning(Ui.next(splash));
    }

    @Test
    public void openingAWarningPushMovesToItsCityAndOpensTheWarning() {
        MainActivity running = Ui.mainScreen();
        Context app = RuntimeEnvironment.getApplication();
        warningPush();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());

        // The notification's content intent is used to build the main screen, as tapping the
        // notification would.
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        endsOnThePushedWarning(Robolectric.buildActivity(MainActivity.class, opened).setup().get());
    }

    @Test
    public void onlyAWarningPushOpensTheWarningList() {
        MainActivity app = Ui.mainScreen();
        // Empties the queue of started activities so that only activities opened by the pushes
        // below are seen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops what the start opened
        }
        // A weather push is expected to open nothing, while the warning push opens
        // WarningListActivity.
        new MessageReceiver().procesedPush(app, "{\"type\":\"weather\",\"gid\":\"101020100\"}");
        Ui.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new MessageReceiver().procesedPush(app, CUSTOM);
        Ui.waitFor("the warning list", 10000, () -> shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName().equals(WarningListActivity.class.getName()));
    }
}
