/*
 * Feeds hand-made location fixes to LocateManager's location listener and checks how the saved
 * cities react. A good fix adds a location city in front, with its city info, and stops locating.
 * A fix without a city or district removes it only on the second time in a row.
 */
package cn.jalvonex.youziweather;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.jalvonex.youziweather.contract.model.manager.LocateManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.entity.WCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class LocationTest {

    /**
     * Builds a fix with fixed coordinates and address; a null district also nulls the city, which
     * makes the fix a bad one here.
     */
    private static AMapLocation fix(String district) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(31.22);
        location.setLongitude(121.54);
        location.setCountry("中国");
        location.setProvince("上海市");
        location.setCity(district == null ? null : "上海市");
        location.setDistrict(district);
        location.setAddress("上海市浦东新区");
        return location;
    }

    @Test
    public void aFixPutsTheLocationCityFirstAndTwoBadFixesRemoveIt() {
        Ui.mainScreen();
        AMapLocationListener listener = LocateManager.get().amapLocationListener;
        listener.onLocationChanged(fix("浦东新区"));
        // The location city is added in front of the two saved ones, so the count goes from 2 to
        // 3.
        Ui.waitFor("the location city", 5000, () -> WCityManager.get().getMyCityCount() == 3);
        WCity first = WCityManager.get().getMyCity(0);
        assertEquals("浦东新区", first.getName());
        Ui.waitFor("its cityinfo", 10000, () -> first.getCityInfo() != null);
        assertEquals("101020100", first.getCityInfo().getGid());
        assertEquals("7", first.getCityInfo().getLow());
        // Locating stops after a good fix, leaving amapClient null.
        assertNull("locating stopped", LocateManager.get().amapClient);

        // One bad fix keeps the location city, and only the second removes it, bringing the count
        // back to 2.
        listener.onLocationChanged(fix(null));
        Ui.run(300);
        assertEquals(3, WCityManager.get().getMyCityCount());
        listener.onLocationChanged(fix(null));
        Ui.waitFor("the location city gone", 5000, () -> WCityManager.get().getMyCityCount() == 2);
        assertFalse(WCityManager.get().getMyCity(0).isLocationCity());
    }
}
