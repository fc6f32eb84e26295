/*
 * Checks the first start's path from the launcher to the splash and on to the main screen, once by
 * waiting out the countdown and once by pressing skip. Each activity is opened from the intent
 * that the one before it started.
 */
package cn.jalvonex.youziweather;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.activity.SplashActivity;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class StartTest {

    @Test
    public void aFirstStartCountsDownFromTheSplashToTheMainScreen() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start the launcher closes itself at once and hands over to the splash.
        assertTrue(launcher.isFinishing());
        SplashActivity splash = Ui.next(launcher);
        TextView skip = splash.findViewById(R.id.skipView);
        // The count starts at 3 and must drop to 2 within 1.5 seconds.
        Ui.waitFor("the countdown", 2000, () -> "3秒后跳转".contentEquals(skip.getText()));
        Ui.waitFor("a tick", 1500, () -> "2秒后跳转".contentEquals(skip.getText()));
        // Nothing is started while the count runs.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        Ui.waitFor("the jump", 3000, splash::isFinishing);
        MainActivity main = Ui.next(splash);
        ViewPager tabs = main.findViewById(R.id.viewPager);
        assertEquals(2, tabs.getAdapter().getCount());
        Ui.waitFor("the saved cities", 5000, () -> WCityManager.get().getMyCityCount() == 2);
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() {
        SplashActivity splash = Ui.next(Robolectric.buildActivity(MainActivity.class).setup().get());
        splash.findViewById(R.id.skipView).performClick();
        // Skip finishes the splash during the click itself, without the looper being run.
        assertTrue(splash.isFinishing());
        assertNotNull(Ui.next(splash).findViewById(R.id.weatherView));
    }
}
