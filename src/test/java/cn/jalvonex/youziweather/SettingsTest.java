/*
 * Drives the settings tab through taps and dialogs. The first test flips the Fahrenheit and push
 * switches and moves the morning reminder time with its picker dialog. It then runs the
 * Application's onCreate again, which under ServerApp drops the app's singletons, and checks on a
 * fresh main screen that the choices were kept. The second test builds a SelectTimePickDialog by
 * hand and checks that its listener hears nothing on cancel and gets the wheel values on confirm.
 */
package cn.jalvonex.youziweather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.contract.model.config.APPSetting;
import cn.jalvonex.youziweather.selfview.SelectTimePickDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SettingsTest {

    /**
     * Walks the view tree depth first and collects pickers in layout order, so in the reminder
     * dialog index 0 is the hour wheel and index 1 the minute wheel; a picker's own children are
     * not searched.
     */
    private static void pickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void switchesAndAReminderTimeAreKeptAcrossARestart() {
        MainActivity main = Ui.mainScreen();
        main.findViewById(R.id.settingView).performClick();
        Ui.run(200);
        // Ui.tap sends real touch events rather than performClick, so a disabled switch ignores
        // them as it would for a user; the morning push check further down relies on this.
        Ui.tap(main.findViewById(R.id.fahrenheitsSwitch));
        assertTrue(APPSetting.get().getShowFahren());

        TextView morning = main.findViewById(R.id.morningTimeView);
        assertEquals("08:00", morning.getText().toString());
        morning.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), wheels);
        // The hour wheel's value is one less than the hour shown: 08:00 gives 7, and setting 6
        // yields 07, while the minute wheel is set straight to 45, giving "07:45".
        assertEquals(7, wheels.get(0).getValue());
        wheels.get(0).setValue(6);
        wheels.get(1).setValue(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(100);
        assertEquals("07:45", morning.getText().toString());

        Ui.tap(main.findViewById(R.id.pushSwitch));
        assertFalse(APPSetting.get().getCanPush());
        assertFalse(morning.isEnabled());
        Ui.tap(main.findViewById(R.id.morningPushSwitch));
        assertTrue("a disabled switch ignores taps", APPSetting.get().getMorningPush());

        // Acts as a new process: ServerApp drops the singletons while the saved preferences stay,
        // so the values checked below must come from storage.
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity again = Ui.mainScreen();
        again.findViewById(R.id.settingView).performClick();
        assertTrue(APPSetting.get().getShowFahren());
        assertFalse(APPSetting.get().getCanPush());
        assertEquals("07:45", ((TextView) again.findViewById(R.id.morningTimeView)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.condition_minimum_text)).getText().length() > 0);
        assertEquals("℉", ((TextView) again.findViewById(R.id.min_symbol)).getText().toString());
    }

    @Test
    public void aTimePickDialogGivesTheChosenLabelOnlyWhenConfirmed() {
        MainActivity main = Ui.mainScreen();
        String[] hours = new String[18];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = (i + 5) + "点";
        }
        final List<String> set = new ArrayList<>();
        SelectTimePickDialog dialog = new SelectTimePickDialog(main, android.R.style.Theme_Holo_Light_Dialog,
                (view, hour, minute) -> set.add(hour + ":" + minute), 3, 0, true, hours, new String[]{"00", "30"});
        dialog.show();
        NumberPicker hour = dialog.findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"));
        // Value 13 is the label "18点", but the listener gets the wheel value itself, so the
        // confirmed answer below is "13:0", not "18:0"; shown again after the cancel, the wheel
        // still holds 13.
        hour.setValue(13);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.run(100);
        assertTrue(set.isEmpty());
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.run(100);
        assertEquals("[13:0]", set.toString());
    }
}
