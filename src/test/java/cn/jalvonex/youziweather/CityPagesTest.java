/*
 * Checks the city weather pages of the main screen: what the first page shows from the server,
 * pull-to-refresh, the hourly list's more footer, the date or week labels of the daily row, and
 * swiping to the next city. It also builds the hourly and page adapters straight from parsed JSON
 * with sparse data and checks that they still bind. Pages are reached by position through the home
 * fragment's cityWeatherList.
 */
package cn.jalvonex.youziweather;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.fragment.CityWeatherFragment;
import cn.jalvonex.youziweather.fragment.WeatherHomeFragment;

import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.adapter.TendencyAdapter;
import cn.jalvonex.youziweather.adapter.WeatherAdapter;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.Hourly;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WeatherWarning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tall screen lets the hourly list lay out the holders that are looked up by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class, qualifiers = "w360dp-h1600dp")
public class CityPagesTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aCityPageIsFilledFromTheServer() {
        MainActivity main = Ui.mainScreen();
        View page = Ui.home(main).cityWeatherList.get(0).getView();
        assertEquals("北京", text(main.getWindow().getDecorView(), R.id.titleView));
        // Only the form of the temperature is checked: an optional minus followed by digits.
        assertTrue(text(page, R.id.condition_temperature).matches("-?\\d+"));
        assertEquals("晴", text(page, R.id.condition_weather));
        assertEquals("良", text(page, R.id.condition_pm_degree));
        assertEquals("2个预警", text(page, R.id.condition_early_text));
        // The date line is expected as month and day, then two space-separated parts, the last
        // containing 月.
        assertTrue(text(page, R.id.dateView).matches("\\d+月\\d+日 .+ .+月.+"));
        LinearLayout days = page.findViewById(R.id.gallery);
        // Seven days are shown, starting with yesterday and then today.
        assertEquals(7, days.getChildCount());
        assertEquals("昨天", text(days.getChildAt(0), R.id.forecast_date));
        assertEquals("今天", text(days.getChildAt(1), R.id.forecast_date));
        RecyclerView hours = page.findViewById(R.id.tendency_recyclerView);
        // Twenty-five hourly rows are expected, and the footer sits at position 24.
        assertEquals(25, hours.getAdapter().getItemCount());
    }

    @Test
    public void pullingThePageDownFetchesItAgain() {
        MainActivity main = Ui.mainScreen();
        CityWeatherFragment page = Ui.home(main).cityWeatherList.get(0);
        WCity city = WCityManager.get().getMyCity(0);
        Ui.run(5100); // one request a city every five seconds
        long before = city.getLastedTime();
        View list = page.getView().findViewById(R.id.xrecyclerView);
        long t = android.os.SystemClock.uptimeMillis();
        // A downward drag of 400 px, from y 100 to 500 in five 80 px moves, pulls the list to
        // refresh.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 100, 100 + i * 80, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 500, 0));
        // The city's lastedTime rising past its earlier value shows that a new fetch finished.
        Ui.waitFor("the page fetched again", 10000, () -> city.getLastedTime() > before);
    }

    @Test
    public void theMoreFooterShowsTheLaterHours() {
        MainActivity main = Ui.mainScreen();
        RecyclerView hours = Ui.home(main).cityWeatherList.get(0).getView().findViewById(R.id.tendency_recyclerView);
        // The footer is at position 24, so it is scrolled into view before it is clicked.
        hours.scrollToPosition(24);
        Ui.run(200);
        hours.findViewById(R.id.tendency_footer).performClick();
        Ui.run(200);
        // The click appends six more hours, so 25 rows become 31, and the last one, at position
        // 30, can be laid out.
        assertEquals(31, hours.getAdapter().getItemCount());
        hours.scrollToPosition(30);
        Ui.run(200);
        assertNotNull(hours.findViewHolderForAdapterPosition(30));
    }

    @Test
    public void hoursWithoutAGapGetNoMoreFooter() {
        // Builds ten hourly entries 3600 s apart, with temp running from 0 to 9 and feels one
        // lower each time.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(1797000000L + i * 3600L)
                    .append("\",\"temp\":\"").append(i).append("\",\"feels\":\"").append(i - 1).append("\"}");
        }
        List<Hourly> hourly = JSON.parse(json.append("]").toString(), new TypeToken<List<Hourly>>() {}.getType());
        Forecast forecast = JSON.parse("{\"tz\":\"Asia/Shanghai\"}", Forecast.class);
        WCity city = JSON.parse("{\"name\":\"北京\",\"tz\":\"Asia/Shanghai\",\"lat\":\"39.9\",\"lng\":\"116.4\"}", WCity.class);
        // With no gap between hours the adapter is expected to give nine rows and no footer. Min 0
        // and max 9 follow temp alone, since counting feels would have brought the minimum to -1.
        TendencyAdapter adapter = new TendencyAdapter(RuntimeEnvironment.getApplication(), city, hourly, 1080, null, forecast);
        assertEquals(9, adapter.getItemCount());
        assertEquals(9, adapter.max);
        assertEquals(0, adapter.min);
    }

    @Test
    public void theDateWeekButtonRelabelsTheDaysAndIsKept() {
        MainActivity main = Ui.mainScreen();
        View page = Ui.home(main).cityWeatherList.get(0).getView();
        LinearLayout days = page.findViewById(R.id.gallery);
        // By default the fifth day is labelled as two two-digit numbers split by a slash.
        assertTrue(text(days.getChildAt(4), R.id.forecast_date).matches("\\d\\d/\\d\\d"));
        // The toggle turns the later days into week names starting with 周, keeps 今天 for today and
        // saves the choice in APPSetting. A second click brings the dates back.
        page.findViewById(R.id.dateOrWeek).performClick();
        assertTrue(text(days.getChildAt(4), R.id.forecast_date).startsWith("周"));
        assertEquals("今天", text(days.getChildAt(1), R.id.forecast_date));
        assertTrue(APPSetting.get().getDateOrWeek());
        page.findViewById(R.id.dateOrWeek).performClick();
        assertTrue(text(days.getChildAt(4), R.id.forecast_date).matches("\\d\\d/\\d\\d"));
    }

    @Test
    public void swipingShowsTheNextCity() {
        MainActivity main = Ui.mainScreen();
        WeatherHomeFragment home = Ui.home(main);
        ViewPager cities = home.getView().findViewById(R.id.viewPager);
        cities.setCurrentItem(1);
        Ui.run(300);
        assertEquals("上海", text(main.getWindow().getDecorView(), R.id.titleView));
        // The second city's page hides the location sign, and moving there also makes 上海 the
        // current city.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.locationSignView).getVisibility());
        assertEquals("上海", WCityManager.get().getCurrentCity().getName());
        CityWeatherFragment second = home.cityWeatherList.get(1);
        // Rain is expected in the second city's weather text once its temperature shows.
        Ui.waitFor("the second city's weather", 10000, () -> text(second.getView(), R.id.condition_temperature).length() > 0);
        assertTrue(text(second.getView(), R.id.condition_weather).contains("雨"));
    }

    @Test
    public void aForecastWithoutDaysOrAWarningTypeStillShows() {
        MainActivity main = Ui.mainScreen();
        // Week labels are switched on first so that the forecast row binds in its week form.
        APPSetting.get().setDateOrWeek(true);
        WCity city = WCityManager.get().getMyCity(0);
        // Three empty views are passed as the adapter's row list.
        List<View> rows = Arrays.asList(new View(main), new View(main), new View(main));
        // The warning carries a level but no type, and the condition row is expected to show just
        // 预警.
        List<WeatherWarning> warnings = JSON.parse("[{\"signal_level\":\"蓝色\"}]", new TypeToken<List<WeatherWarning>>() {}.getType());
        RecyclerView parent = new RecyclerView(main);
        parent.setLayoutManager(new LinearLayoutManager(main));
        // Runs once with the daily key absent and once with an empty daily array, and binding must
        // succeed in both.
        for (String days : new String[]{"", ",\"daily\":[]"}) {
            // hum is an empty string while temp is 3, and the condition row must still show the 3.
            Forecast forecast = JSON.parse("{\"tz\":\"Asia/Shanghai\",\"conds\":{\"temp\":\"3\",\"hum\":\"\"}" + days + "}", Forecast.class);
            WeatherAdapter adapter = new WeatherAdapter(main, city, rows, forecast, warnings, null, 1080);
            RecyclerView.ViewHolder condition = adapter.onCreateViewHolder(parent, WeatherAdapter.CONDITION_ITEM);
            adapter.onBindViewHolder(condition, WeatherAdapter.CONDITION_ITEM);
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, WeatherAdapter.FORECAST_ITEM), WeatherAdapter.FORECAST_ITEM);
            assertEquals("预警", text(condition.itemView, R.id.condition_early_text));
            assertEquals("3", text(condition.itemView, R.id.condition_temperature));
        }
    }
}
