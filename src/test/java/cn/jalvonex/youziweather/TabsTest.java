/*
 * Checks that a changed warning switch on the settings tab reaches the weather server only when
 * the user leaves that tab, as a second notice after the one sent at start.
 */
package cn.jalvonex.youziweather;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import cn.jalvonex.youziweather.activity.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class TabsTest {

    @Test
    public void leavingTheSettingsTabSendsTheChangedNoticeSettings() {
        MainActivity main = Ui.mainScreen();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The start sends one notice by itself; waiting for it first keeps it from being taken for
        // the change.
        Ui.waitFor("the first notice", 10000, () -> ServerApp.weather.notices().size() == 1);

        main.findViewById(R.id.settingView).performClick();
        assertEquals(1, pager.getCurrentItem());
        Ui.tap(main.findViewById(R.id.warningSwitch));
        main.findViewById(R.id.weatherView).performClick();
        assertEquals(0, pager.getCurrentItem());

        Ui.waitFor("the changed notice", 10000, () -> ServerApp.weather.notices().size() == 2);
        List<Map<String, Object>> notices = ServerApp.weather.notices();
        // The notices' numbers come back as longs: warning goes from 1 to 0, and the second notice
        // carries modify 1.
        assertEquals(1L, notices.get(0).get("warning"));
        assertEquals(0L, notices.get(1).get("warning"));
        assertEquals(1L, notices.get(1).get("modify"));
    }
}
