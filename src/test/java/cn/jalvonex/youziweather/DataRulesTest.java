/*
 * Checks the app's data rules inside Robolectric: cache expiry, request signing as the server
 * judges it, and MessagePack decoding into plain Java values. It also covers the notice body's map
 * round trip and equality, RxCountDown timing, the bundled default city list, the unknown-icon
 * fallback, and reloading saved cities without duplicates.
 */
package cn.jalvonex.youziweather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.template.Templates;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.youziweather.Library.AFClick.Utility.MsgPackObject;
import cn.jalvonex.youziweather.contract.model.RxCountDown;
import cn.jalvonex.youziweather.contract.model.cache.CacheUnit;
import cn.jalvonex.youziweather.contract.model.http.Http;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.SetNoticeBody;
import cn.jalvonex.youziweather.entity.WCity;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.functions.Action0;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class DataRulesTest {

    @Test
    public void cacheUnitExpiresOnlyOnceItsTimeHasPassed() {
        CacheUnit<String> unit = new CacheUnit<>();
        // A unit with no expiry set counts as not expired.
        assertFalse("no expiry set", unit.isExpire());
        unit.setExpire(60_000L);
        assertFalse(unit.isExpire());
        // This unit was created 61 000 ms ago with a 60 000 ms expiry, so it is 1 000 ms past due
        // and reads as expired.
        String old = "{\"expire\":60000,\"createTime\":" + (System.currentTimeMillis() - 61_000L) + "}";
        assertTrue(JSON.<CacheUnit<String>>parse(old, CacheUnit.type(CacheUnit.class, String.class)).isExpire());
    }

    @Test
    public void theServerTakesASignedRequestAndRefusesAChangedOne() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("gid", "101010100");
        // perfectQueryMap returns the parameters to send for this gid, and the server accepts them
        // with 200.
        Map<String, String> signed = Http.perfectQueryMap(params);
        OkHttpClient client = new OkHttpClient();
        HttpUrl.Builder url = HttpUrl.parse(ServerApp.weather.url() + "android/cityinfo").newBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        assertEquals(200, client.newCall(new Request.Builder().url(url.build()).build()).execute().code());
        // Changing gid after the map was built leaves every other parameter as it was, and the
        // server answers 403.
        url.setQueryParameter("gid", "101020100");
        assertEquals(403, client.newCall(new Request.Builder().url(url.build()).build()).execute().code());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void msgPackObjectGivesPlainNestedValues() throws Exception {
        MessagePack msgpack = new MessagePack();
        BufferPacker packer = msgpack.createBufferPacker();
        packer.writeMapBegin(3);
        // 200 fits an int, while 5 000 000 000 exceeds the int maximum of 2 147 483 647. So the
        // first comes back as Integer and the second as Long, and since assertEquals compares
        // boxed objects, the types must match.
        packer.write("c").write(200);
        packer.write("big").write(5_000_000_000L);
        packer.write("list").writeArrayBegin(3).write("北京").write(1.5).writeNil().writeArrayEnd();
        packer.writeMapEnd();
        Map<String, Object> map = msgpack.read(packer.toByteArray(), Templates.tMap(Templates.TString, MsgPackObject.getInstance()));
        assertEquals(200, map.get("c"));
        assertEquals(5_000_000_000L, map.get("big"));
        List<Object> list = (List<Object>) map.get("list");
        assertEquals("北京", list.get(0));
        assertEquals(1.5, list.get(1));
        // A nil inside the array becomes a plain null, and 1.5 becomes a Double.
        assertEquals(null, list.get(2));
    }

    @Test
    public void noticeBodyRoundTripsAndComparesItsSettings() {
        SetNoticeBody body = new SetNoticeBody();
        body.setGid(101010100);
        body.setWarning(1);
        body.setMorningTime("0800");
        body.setNightTime("");
        body.setToken("token");
        body.setSaveday(12);
        // Rebuilding the body from changeToMap keeps the notice settings and saveday.
        SetNoticeBody back = new SetNoticeBody(body.changeToMap());
        assertTrue(back.isNoticeEqual(body));
        assertEquals(12, back.getSaveday());
        // A different token alone makes isNoticeEqual false, and comparing with null also gives
        // false.
        back.setToken("another");
        assertFalse(back.isNoticeEqual(body));
        assertFalse(body.isNoticeEqual(null));
    }

    @Test
    public void countDownTicksEverySecondThenCompletes() {
        final List<Integer> ticks = new ArrayList<>();
        // A one-element array lets the completion callback set a flag that the lambda can read,
        // because a captured local must be final.
        final boolean[] done = {false};
        RxCountDown.start(3).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer tick) {
                ticks.add(tick);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }, new Action0() {
            @Override
            public void call() {
                done[0] = true;
            }
        });
        long start = System.currentTimeMillis();
        Ui.waitFor("the countdown", 5000, () -> done[0]);
        assertEquals("[3, 2, 1]", ticks.toString());
        // The ticks come as 3, 2, 1, and completion follows about three seconds after the start,
        // with 2900 leaving a 100 ms margin.
        assertTrue(System.currentTimeMillis() - start >= 2900);
    }

    @Test
    public void aFirstStartReadsTheDefaultCityList() {
        List<WCity> cities = CacheManager.getCityCache().getDefaultCityByAssets().toBlocking().first();
        // A first start reads two default cities from the assets, 北京 first, and the saved list
        // also holds two.
        assertEquals(2, cities.size());
        assertEquals("北京", cities.get(0).getName());
        assertEquals(2, CacheManager.getCityCache().getMyCity().toBlocking().first().size());
    }

    @Test
    public void aSignMissingFromTheIconTablesGivesTheUnknownIcon() {
        // The no-argument getDayWeather gives the unknown icon. A sign found in no table, here
        // aurora, falls back to it for day hours, night hours and days.
        int unknown = BackgroundManager.getDayWeather();
        assertEquals(unknown, BackgroundManager.getHourWeather(true, "aurora"));
        assertEquals(unknown, BackgroundManager.getHourWeather(false, "aurora"));
        assertEquals(unknown, BackgroundManager.getDayWeather("aurora"));
    }

    @Test
    public void loadingTheSavedCitiesAgainAddsNoneTwice() {
        Ui.mainScreen();
        int count = WCityManager.get().getMyCityCount();
        // Calling initMyCity again after start must not add any city that is already loaded.
        WCityManager.get().initMyCity();
        Ui.run(1000);
        assertEquals(count, WCityManager.get().getMyCityCount());
    }
}
