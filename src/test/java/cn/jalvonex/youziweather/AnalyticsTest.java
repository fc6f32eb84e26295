/*
 * Runs the app against a local report server and checks that tracked clicks arrive there, first in
 * MessagePack and then in JSON after switching. It also checks that a record that failed to send
 * is kept in a file on external storage and resent later. A second test checks that kept records
 * build up across saves and that a file that cannot be read as records is deleted.
 */
package cn.jalvonex.youziweather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.Library.AFClick.AFSAConfig;
import cn.jalvonex.youziweather.Library.AFClick.AFSASendHelp;
import cn.jalvonex.youziweather.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class AnalyticsTest {

    /**
     * Counts the records the server received with the given event id; records whose id is not a
     * number are skipped.
     */
    private static long events(int eid) {
        long count = 0;
        for (Object record : ServerApp.report.records()) {
            Object value = ((Map<?, ?>) record).get("eid");
            count += value instanceof Number && ((Number) value).intValue() == eid ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eventsReachTheReportServerInBothEncodingsAndAreKeptWhileItIsDown() throws Exception {
        MainActivity main = Ui.mainScreen();
        main.findViewById(R.id.settingView).performClick();
        AFSASendHelp.sharedInstance().sendData();
        // The settings click is expected to report event 8.
        Ui.waitFor("a MessagePack record", 10000, () -> events(8) == 1);

        AFClick.encodeWithJson(true);
        main.findViewById(R.id.weatherView).performClick();
        AFSASendHelp.sharedInstance().sendData();
        Ui.waitFor("a JSON record", 10000, () -> events(7) == 1);

        // Pointing records at a local port where sending fails makes the helper keep them in
        // SendData.txt.
        AFSAConfig.sharedInstance().setRecordUrl("http://127.0.0.1:9/record");
        main.findViewById(R.id.settingView).performClick();
        AFSASendHelp.sharedInstance().sendData();
        File kept = new File(Environment.getExternalStorageDirectory(), "YouziWeather/SendData.txt");
        Ui.waitFor("the kept record", 10000, kept::exists);
        Ui.run(1100); // a kept record is resent from the next second on
        AFSAConfig.sharedInstance().setRecordUrl(ServerApp.report.recordUrl());
        AFSASendHelp.sharedInstance().sendData();
        // Event 8 reaching 2 counts the kept settings click, and the file must be gone once it has
        // been sent.
        Ui.waitFor("the kept record sent", 10000, () -> events(8) == 2);
        assertFalse(kept.exists());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Object> record(long eid) {
        HashMap<String, Object> record = new HashMap<>();
        record.put("eid", eid);
        // Ten seconds in the past, in epoch seconds.
        record.put("time", System.currentTimeMillis() / 1000 - 10);
        ArrayList<Object> records = new ArrayList<>();
        records.add(record);
        return records;
    }

    @Test
    public void keptRecordsAreAddedToAndABrokenFileIsDropped() throws Exception {
        AFSASendHelp send = AFSASendHelp.sharedInstance();
        send.saveData(record(1));
        send.saveData(record(2));
        // Each save adds to the kept list rather than replacing it.
        assertEquals(2, send.getSaveData().size());

        File kept = new File(Environment.getExternalStorageDirectory(), "YouziWeather/SendData.txt");
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write("not records".getBytes());
        }
        // Unreadable content gives an empty list, and the file is deleted.
        assertEquals(0, send.getSaveData().size());
        assertFalse(kept.exists());
    }
}
