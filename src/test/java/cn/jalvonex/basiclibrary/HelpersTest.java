package cn.jalvonex.basiclibrary;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import cn.jalvonex.basiclibrary.helper.ACache;
import cn.jalvonex.basiclibrary.helper.DateHelper;
import cn.jalvonex.basiclibrary.helper.LunarCalendar.LunarCalendar;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.basiclibrary.helper.text.TEXT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void lunarDates() {
        LunarCalendar lunar = new LunarCalendar();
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
        assertEquals("12/13", DateHelper.times(String.valueOf(1797089400L + 3600), TimeZone.getTimeZone("Asia/Shanghai")));
        assertEquals("周六", DateHelper.changeweek(seconds, TimeZone.getTimeZone("Asia/Shanghai")));
        assertNull(DateHelper.getDateByFormat("八点", "HH:mm"));
        assertEquals(17, DateHelper.getDateByFormat("17:30", "HH:mm").getHours());
    }

    @Test
    public void jsonAndText() {
        List<Integer> list = JSON.parse("[1,2]", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(2, list.size());
        assertNull(JSON.parse("{not json", Object.class));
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
        assertEquals("北京", ACache.get(dir).getAsString("city"));
        assertEquals(1, dir.list().length);
    }
}
