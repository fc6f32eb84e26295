/*
 * Opens the warning list from the first city's page once that city's warnings have arrived. It
 * checks that the list shows one page and one dot for each warning, and that the first warning's
 * kind, colour and expected end time are shown.
 */
package cn.jalvonex.youziweather;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.activity.WarningListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class WarningTest {

    @Test
    public void theBadgeOpensOnePageAndOneDotForEachWarning() {
        MainActivity main = Ui.mainScreen();
        // cityWeatherList holds the tab's city pages; index 0 is the city shown first.
        View page = Ui.home(main).cityWeatherList.get(0).getView();
        Ui.waitFor("the warnings", 10000, () -> page.findViewById(R.id.warningView).getVisibility() == View.VISIBLE);
        // This click opens the warning list, which Ui.next then follows from the main screen.
        page.findViewById(R.id.condition_early_text).performClick();
        WarningListActivity warnings = Ui.next(main);
        Ui.run(300);
        ViewPager pages = warnings.findViewById(R.id.alert_viewpager);
        LinearLayout dots = warnings.findViewById(R.id.warning_dot);
        // Two warnings give two pages and two dots.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals("大风", ((TextView) warnings.findViewById(R.id.warning_kind)).getText().toString());
        assertEquals("蓝色预警", ((TextView) warnings.findViewById(R.id.warning_color)).getText().toString());
        assertTrue(((TextView) warnings.findViewById(R.id.warning_relieve_time)).getText().toString().matches("预计\\d+月\\d+日\\d\\d:\\d\\d解除"));
    }
}
