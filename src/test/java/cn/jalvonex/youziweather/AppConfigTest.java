/*
 * Drives one app start, then a second one, and checks the domain it saved, the cached app config,
 * the update dialog and where its confirm button leads. It also checks that only one update offer
 * appears across both starts.
 */
package cn.jalvonex.youziweather;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.jalvonex.basiclibrary.helper.EasyShareP;
import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.contract.model.manager.CacheManager;
import cn.jalvonex.youziweather.dialog.UpdateAppDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class AppConfigTest {

    @Test
    public void theDomainCheckSkipsADeadHostAndTheUpdateIsOfferedOnceInTwoWeeks() {
        Ui.settled();
        assertEquals(ServerApp.weather.url().replace("127.0.0.1", "localhost"), EasyShareP.get().get("APP_DomainName"));
        Ui.waitFor("the cached config", 5000, () -> CacheManager.getAppConfigCache().getAppConfig().toBlocking().first() != null);

        MainActivity main = Ui.mainScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog);
        assertTrue(dialog.isShowing());
        // Confirming the dialog is expected to start a VIEW intent for the apk under the same
        // server url.
        dialog.findViewById(R.id.sureView).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertNotNull(download);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(ServerApp.weather.url() + "download/youziweather.apk", download.getDataString());

        main.finish();
        // Finishing the first main screen and running the application's onCreate again repeats a
        // start, so counting every shown UpdateAppDialog afterwards covers both starts.
        RuntimeEnvironment.getApplication().onCreate();
        Ui.mainScreen();
        long offers = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            offers += shown instanceof UpdateAppDialog ? 1 : 0;
        }
        assertEquals("no second offer within two weeks", 1, offers);
    }
}
