/*
 * Exercises the city management screen reached from the main screen's city name: rows with each
 * city's low and high, drag sorting, deleting down to a refused last city, adding a hot city, and
 * searching by name. Each test opens the screen through open and reads rows by adapter position
 * through row. It checks the persisted list through saved as well as the in-memory list of
 * WCityManager, so a change must reach both.
 */
package cn.jalvonex.youziweather;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jalvonex.youziweather.activity.CityManageActivity;
import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.fragment.CityWeatherFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 1600dp-tall screen lets the lists lay out every row the tests look up, because
 * findViewHolderForAdapterPosition gives null for a row that is not laid out, and row would then
 * dereference that null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class, qualifiers = "w360dp-h1600dp")
public class CityManageTest {

    /**
     * Clicking the city name is expected to finish the main screen as it starts the manage screen.
     */
    private CityManageActivity open() {
        MainActivity main = Ui.mainScreen();
        main.findViewById(R.id.cityNameView).performClick();
        assertTrue(main.isFinishing());
        CityManageActivity manage = Ui.next(main);
        Ui.run(300);
        return manage;
    }

    private static String row(RecyclerView list, int position, int id) {
        // Throws a NullPointerException when the row at that position is not laid out, so it is
        // only called once the list has been filled.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static List<WCity> saved() {
        // Reads the persisted city list by blocking on its first emission, so assertions see what
        // was stored rather than the in-memory list.
        return CacheManager.getCityCache().getMyCity().toBlocking().first();
    }

    @Test
    public void savedCitiesShowTheirLowAndHighAndSortByDrag() {
        CityManageActivity manage = open();
        RecyclerView cities = manage.findViewById(R.id.cityRecyclerView);
        // The slash appears once the low and high have arrived, as in 7℃/10℃.
        Ui.waitFor("low and high", 10000, () -> row(cities, 1, R.id.weatherView).contains("/"));
        assertEquals("北京", row(cities, 0, R.id.nameView));
        assertEquals("7℃/10℃", row(cities, 1, R.id.weatherView));

        // Edit mode shows each row's drag handle, and the touch sequence below needs that handle
        // to be visible.
        manage.findViewById(R.id.editView).performClick();
        Ui.run(300);
        View handle = cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dragSortView);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The touch lands on the handle's centre in list coordinates: its own offset plus its
        // parent's x, and the row's y plus the handle's y and half its height.
        float x = handle.getX() + handle.getWidth() / 2f + ((View) handle.getParent()).getX();
        float y = cities.findViewHolderForAdapterPosition(0).itemView.getY() + handle.getHeight() / 2f + handle.getY();
        float rowHeight = cities.findViewHolderForAdapterPosition(0).itemView.getHeight();
        long t = SystemClock.uptimeMillis();
        cities.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.15 row each, 20 ms apart, carry the finger 1.5 rows down into the
            // second row, so the first two cities swap and 上海 leads.
            cities.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + rowHeight * 1.5f * i / 10, 0));
            Ui.run(20);
        }
        cities.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + rowHeight * 1.5f, 0));
        Ui.run(1000);
        assertEquals("上海", WCityManager.get().getMyCity(0).getName());
        // The persisted order may lag the in-memory one, hence the wait.
        Ui.waitFor("the saved order", 5000, () -> "上海".equals(saved().get(0).getName()));
    }

    @Test
    public void deletingACityAndTheLastOneIsRefused() {
        CityManageActivity manage = open();
        RecyclerView cities = manage.findViewById(R.id.cityRecyclerView);
        manage.findViewById(R.id.editView).performClick();
        Ui.run(300);
        // Deleting row 1 of the two saved cities leaves one city in both the adapter and storage,
        // with no toast.
        cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteView).performClick();
        Ui.run(300);
        assertEquals(1, cities.getAdapter().getItemCount());
        assertEquals(1, saved().size());
        assertNull("a done delete is no refusal", ShadowToast.getTextOfLatestToast());
        // Deleting the only city left is refused with a toast, and 北京 stays saved.
        cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteView).performClick();
        Ui.run(300);
        assertEquals("一个城市不能删除!", ShadowToast.getTextOfLatestToast());
        assertEquals("北京", WCityManager.get().getMyCity(0).getName());
    }

    @Test
    public void addingAHotCityOpensItOnTheMainScreen() {
        CityManageActivity manage = open();
        RecyclerView hot = manage.findViewById(R.id.hotRecyclerView);
        Ui.waitFor("the hot cities", 10000, () -> hot.getAdapter().getItemCount() == 5);
        // The first of the five hot cities is expected to show as selected.
        assertTrue(hot.findViewHolderForAdapterPosition(0).itemView.isSelected());
        // Clicking the third hot city, 广州, adds it as the third saved city, makes it current and
        // closes the manage screen.
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        Ui.run(300);
        assertTrue(manage.isFinishing());
        assertEquals(3, WCityManager.get().getMyCityCount());
        assertEquals("广州", WCityManager.get().getCurrentCity().getName());
        MainActivity main = Ui.next(manage);
        Ui.waitFor("the added city", 10000, () -> "广州".contentEquals(((TextView) main.findViewById(R.id.titleView)).getText()));
        // The pages of the new main screen ask again for what they have not shown, though the
        // cities' forecasts came a moment ago.
        List<CityWeatherFragment> pages = Ui.home(main).cityWeatherList;
        // Page 2 belongs to 广州, the city just appended.
        Ui.waitFor("AQI and warnings on the new page", 10000, () -> shows(pages.get(2), "88", "大雾预警"));
        ((ViewPager) Ui.home(main).getView().findViewById(R.id.viewPager)).setCurrentItem(0);
        Ui.waitFor("AQI and warnings on the first page", 10000, () -> shows(pages.get(0), "68", "2个预警"));
    }

    /**
     * True only when the page's AQI number and warning text both match and the warning view is
     * visible.
     */
    private static boolean shows(CityWeatherFragment page, String aqi, String warnings) {
        View root = page.getView();
        return aqi.contentEquals(((TextView) root.findViewById(R.id.condition_pm_num)).getText())
                && warnings.contentEquals(((TextView) root.findViewById(R.id.condition_early_text)).getText())
                && root.findViewById(R.id.warningView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void searchingByNameAddsTheResultAndAnUnknownNameFindsNothing() {
        CityManageActivity manage = open();
        RecyclerView results = manage.findViewById(R.id.searchRecyclerView);
        EditText search = manage.findViewById(R.id.searchEdit);
        // An unknown name gives a toast and keeps the result list hidden.
        search.setText("火星");
        manage.findViewById(R.id.searchView).performClick();
        Ui.waitFor("no result", 10000, () -> "没有找到该城市".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, results.getVisibility());

        search.setText("成都");
        manage.findViewById(R.id.searchView).performClick();
        Ui.waitFor("the result", 10000, () -> results.getVisibility() == View.VISIBLE);
        Ui.run(200);
        // A found city is listed with its country and province before its name.
        assertEquals("中国 四川 成都", row(results, 0, R.id.nameView));
        // Picking the result makes it the current city and saves it as the third.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.run(300);
        assertEquals("成都", WCityManager.get().getCurrentCity().getName());
        assertEquals(3, saved().size());
    }
}
