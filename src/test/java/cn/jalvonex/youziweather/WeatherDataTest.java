/*
 * Calls the weather and warning presenters directly, without screens, and records each answer they
 * give through the view interfaces as a short string, so that a test can compare the whole set.
 * The tests cover a read from the server and then from cache once the base URL points at a dead
 * port, the hold that keeps a page from asking twice for the same city, refusal of an unknown city
 * id, and the hold on a warning fetched twice by id from one presenter. Each test starts with
 * Ui.settled so that requests go to the loopback server.
 */
package cn.jalvonex.youziweather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.presenter.IWarningContract;
import cn.jalvonex.youziweather.contract.presenter.IWeatherContract;
import cn.jalvonex.youziweather.contract.presenter.WarningPresenter;
import cn.jalvonex.youziweather.contract.presenter.WeatherPresenter;
import cn.jalvonex.youziweather.entity.AqiInfo;
import cn.jalvonex.youziweather.entity.Forecast;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.WarningInfo;
import cn.jalvonex.youziweather.entity.WarningList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class WeatherDataTest {

    /** Records each answer as "kind code detail". */
    static class Answers implements IWeatherContract.IWeatherView, IWarningContract.IWarningView {
        final List<String> got = new ArrayList<>();

        @Override
        public void updateCityForecast(int code, Forecast forecast) {
            // Gives a code and the day count, or null when no forecast came; in the tests below 1
            // marks success and -1 failure.
            got.add("forecast " + code + " " + (forecast == null ? null : forecast.getDaily().size()));
        }

        @Override
        public void updateCityAqiInfo(int code, AqiInfo aqiInfo) {
            // Null when either the answer or its AQI part is missing, so a failed answer does not
            // throw here.
            got.add("aqi " + code + " " + (aqiInfo == null || aqiInfo.getAQI() == null ? null : aqiInfo.getAQI().getQuality()));
        }

        @Override
        public void updateWarningList(int code, WarningList warningList) {
            got.add("warnings " + code + " " + (warningList == null ? null : warningList.getWarnings().size()));
        }

        @Override
        public void updateWarningInfo(int code, WarningInfo warningInfo) {
            got.add("warning " + code + " " + (warningInfo == null ? null : warningInfo.getWarning().getSignal_type()));
        }
    }

    /**
     * Only gid differs between calls; the other fields are fixed Beijing values.
     */
    private static WCity city(String gid) {
        return JSON.parse("{\"gid\":\"" + gid + "\",\"name\":\"北京\",\"lat\":\"39.904\",\"lng\":\"116.407\",\"tz\":\"Asia/Shanghai\"}", WCity.class);
    }

    /** A page's three requests for one city; each load gets a new city, as a forecast marks its city for five seconds. */
    private static void load(Answers answers, WCity city, int expected) {
        // A fresh presenter here and a fresh city from the caller, so neither carries a hold from
        // an earlier load.
        WeatherPresenter page = new WeatherPresenter(answers);
        page.getCityForecast(city);
        page.getCityAqiInfo(city);
        new WarningPresenter(answers).getWarningList(city);
        // Waits for the expected count, then runs half a second more so that any extra answer
        // shows up in the comparison.
        Ui.waitFor(expected + " answers", 10000, () -> answers.got.size() >= expected);
        Ui.run(500);
    }

    @Test
    public void aCityIsReadFromTheServerThenFromItsCacheWhenTheServerFails() {
        Ui.settled();
        Answers first = new Answers();
        load(first, city("101010100"), 3);
        // Sorted, since the three requests answer in no fixed order.
        assertEquals("[aqi 1 良, forecast 1 7, warnings 1 2]", sorted(first.got));

        // Port 9 on loopback has no server, so every request from here on fails.
        Http.updateBaseUrl("http://127.0.0.1:9/");
        Answers second = new Answers();
        // Forecast and warnings each answer twice, first -1 for the failure and then 1 from cache,
        // while the AQI answers once, from cache, making five.
        load(second, city("101010100"), 5);
        assertEquals("[aqi 1 良, forecast -1 null, forecast 1 7, warnings -1 null, warnings 1 2]", sorted(second.got));
    }

    @Test
    public void aPageAsksForEachDataOnceInFiveSeconds() {
        Ui.settled();
        Answers answers = new Answers();
        WeatherPresenter page = new WeatherPresenter(answers);
        WarningPresenter warnings = new WarningPresenter(answers);
        WCity city = city("101010100");
        for (int i = 0; i < 2; i++) {
            page.getCityForecast(city);
            page.getCityAqiInfo(city);
            warnings.getWarningList(city);
            // On the second pass this condition already holds, so the wait returns at once; the
            // run below is what gives a repeated request time to answer.
            Ui.waitFor("3 answers", 10000, () -> answers.got.size() >= 3);
        }
        Ui.run(1000);
        // Three answers after two rounds means the second round fetched nothing.
        assertEquals("[aqi 1 良, forecast 1 7, warnings 1 2]", sorted(answers.got));
    }

    @Test
    public void anUnknownCityIsRefused() {
        Ui.settled();
        Answers answers = new Answers();
        // The server does not know this gid, so the forecast answers -1 with no data.
        new WeatherPresenter(answers).getCityForecast(city("999999999"));
        Ui.waitFor("the answer", 10000, () -> answers.got.size() == 1);
        assertEquals("[forecast -1 null]", answers.got.toString());
    }

    @Test
    public void aWarningIsFetchedByItsIdOnceAMinuteOnAScreen() {
        Ui.settled();
        Answers answers = new Answers();
        WarningPresenter warnings = new WarningPresenter(answers);
        warnings.getWarningInfo("w101280101a");
        Ui.waitFor("the answer", 10000, () -> answers.got.size() == 1);
        // The same presenter asking for the same id again gets no second answer.
        warnings.getWarningInfo("w101280101a");
        Ui.run(1000);
        assertEquals("[warning 1 大雾]", answers.got.toString());
        // A different id is fetched at once.
        warnings.getWarningInfo("w101010100a");
        Ui.waitFor("the second warning", 10000, () -> answers.got.size() == 2);
        // A new presenter, standing for another screen, fetches the first id again.
        new WarningPresenter(answers).getWarningInfo("w101280101a");
        Ui.waitFor("the other screen's warning", 10000, () -> answers.got.size() == 3);
        assertEquals("[warning 1 大雾, warning 1 大风, warning 1 大雾]", answers.got.toString());
    }

    /**
     * Sorts a copy, leaving the recorded order alone.
     */
    private static String sorted(List<String> got) {
        List<String> copy = new ArrayList<>(got);
        java.util.Collections.sort(copy);
        return copy.toString();
    }
}
