/*
 * Turns analytics calls into record maps held in memory until AFSASendHelp collects them. Timed
 * events wait in eventTrackList under the key "eventID-primarykey" until trackEventEnd turns them
 * into records on sendList. One-off events and user records go to sendList at once, and
 * getSendList drains that list. EnterBackground ends every open event, keeps those event entries
 * in lastEventTrackList, queues a session record and saves everything to the cache file.
 * EnterForeground reopens the kept events, queues an active-user record and sends one second
 * later.
 */
package cn.jalvonex.youziweather.Library.AFClick;

import cn.jalvonex.youziweather.Library.AFClick.Utility.AFStringUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AFSAAnalyzeHelp {
    private static final String AFSEventID = "eid";
    private static final String AFSType = "type";
    private static final String AFSBeginTime = "time";
    private static final String AFSDuration = "duration";
    private static final String AFSAddition = "ext";
    private static final String AFSProcessID = "pid";

    /**
     * Open timed events; each map holds key, eventID, primarykey, an optional addition and
     * begindate in milliseconds.
     */
    private ArrayList<HashMap> eventTrackList;
    /**
     * Finished records waiting to be sent; getSendList hands them out and empties the list.
     */
    private ArrayList<HashMap> sendList;
    /**
     * Events that were open when the app went to the background, reopened by EnterForeground.
     */
    private ArrayList<HashMap> lastEventTrackList;
    private DecimalFormat timeintervalFormat;
    /**
     * Start of the current foreground session; EnterBackground resets it to null.
     */
    private Date startDate;
    /**
     * True after EnterBackground until the next EnterForeground, so a repeated background call
     * adds no second session record.
     */
    private boolean inActived;

    private static volatile AFSAAnalyzeHelp instance;

    private AFSAAnalyzeHelp() {
        eventTrackList = new ArrayList<HashMap>();
        sendList = new ArrayList<HashMap>();
        lastEventTrackList = new ArrayList<HashMap>();
        timeintervalFormat = new DecimalFormat(".00");
    }

    public static AFSAAnalyzeHelp sharedInstance() {
        if (instance == null) {
            synchronized (AFSAAnalyzeHelp.class) {
                if (instance == null) {
                    instance = new AFSAAnalyzeHelp();
                }
            }
        }
        return instance;
    }

    public void trackEventBegin(String eventID, String primarykey, HashMap attributes) {
        HashMap dic = new HashMap<>();
        // For example, eventID "login" and primary key "u1" give the key "login-u1".
        String key = String.format("%s-%s", eventID, primarykey);
        dic.put("key", key);
        dic.put("eventID", eventID);
        dic.put("primarykey", primarykey);
        if (attributes != null) {
            dic.put("addition", attributes);
        }
        // Loops over a copy because trackEventEnd removes from eventTrackList; beginning a key
        // that is still open first ends the earlier span.
        ArrayList<HashMap> temp = (ArrayList<HashMap>) eventTrackList.clone();
        for (HashMap item : temp) {
            if (item != null) {
                String lastkey = (String) item.get("key");
                if (lastkey.equals(key)) {
                    trackEventEnd(eventID, primarykey, null);
                }
            }
        }
        dic.put("begindate", new Date().getTime());
        eventTrackList.add(dic);
    }

    /**
     * Searches from the newest entry back, so the latest begin for the key is the one closed; with
     * no match nothing is recorded.
     */
    public void trackEventEnd(String eventID, String primarykey, HashMap attributes) {
        String key = String.format("%s-%s", eventID, primarykey);
        int count = eventTrackList.size();
        int index = count - 1;
        HashMap item = null;
        while (index >= 0) {
            HashMap temp = eventTrackList.get(index);
            String tempkey = (String) temp.get("key");
            if (tempkey.equals(key)) {
                item = temp;
                break;
            }
            index -= 1;
        }
        if (item != null) {
            eventTrackList.remove(item);
            HashMap dic = new HashMap<>();
            HashMap additiondic = new HashMap<>();
            // Record type 8 marks a finished timed event.
            dic.put(AFSType, 8);
            long lastdate = (Long) item.get("begindate");
            HashMap lastaddition = (HashMap) (item.get("addition"));
            if (lastaddition != null && lastaddition.size() > 0) {
                additiondic.putAll(lastaddition);
            }
            if (attributes != null && attributes.size() > 0) {
                // Added after the begin attributes, so an end attribute replaces a begin attribute
                // with the same key.
                additiondic.putAll(attributes);
            }
            if (additiondic.size() > 0) {
                dic.put(AFSAddition, additiondic);
            }
            if (eventID != null) {
                // The event ID is stored under "pid" here, whereas trackEvent stores it under
                // "eid".
                dic.put(AFSProcessID, AFStringUtils.toInt(eventID));
            }
            long timeinterval = 0;
            // Example: begindate 10000 and end at 12340 ms give time 10 (seconds) and duration
            // 2.34; an interval of zero adds no duration.
            if (lastdate > 0) {
                timeinterval = new Date().getTime() - lastdate;
                dic.put(AFSBeginTime, lastdate / 1000);
            }
            if (timeinterval > 0) {
                dic.put(AFSDuration, AFStringUtils.toDouble(timeintervalFormat.format(timeinterval / 1000.0)));
            }
            sendList.add(dic);
        }
    }

    public void trackEvent(String eventID, HashMap attributes) {
        HashMap dic = new HashMap<>();
        // Record type 7 is a one-off event, stamped with the current time in seconds.
        dic.put(AFSType, 7);
        if (eventID != null) {
            dic.put(AFSEventID, AFStringUtils.toInt(eventID));
        }
        if (attributes != null) {
            dic.put(AFSAddition, attributes);
        }
        dic.put(AFSBeginTime, new Date().getTime() / 1000);
        sendList.add(dic);
    }

    public void trackNewUser(boolean isLogin) {
        HashMap dic = new HashMap<>();
        if (isLogin) {
            // Type 3 when isLogin is true, else type 1.
            dic.put(AFSType, 3);
        } else {
            dic.put(AFSType, 1);
        }
        dic.put(AFSBeginTime, new Date().getTime() / 1000);
        sendList.add(dic);
    }

    public void trackActiveUser(boolean isLogin) {
        HashMap dic = new HashMap<>();
        if (isLogin) {
            // Type 4 when isLogin is true, else type 2.
            dic.put(AFSType, 4);
        } else {
            dic.put(AFSType, 2);
        }
        dic.put(AFSBeginTime, new Date().getTime() / 1000);
        sendList.add(dic);
    }

    public ArrayList getSendList() {
        // Each record is returned only once, so the caller must send it or save it.
        ArrayList<HashMap> array = (ArrayList<HashMap>) sendList.clone();
        sendList.clear();
        return array;
    }

    public void EnterForeground() {
        startDate = new Date();
        inActived = false;
        if (lastEventTrackList.size() > 0) {
            for (HashMap item : lastEventTrackList) {
                if (item instanceof HashMap){
                    // A fresh begindate keeps time spent in the background out of the reopened
                    // event's duration.
                    item.put("begindate", new Date().getTime());
                }
            }
            eventTrackList.addAll(lastEventTrackList);
            lastEventTrackList.clear();
        }

        trackActiveUser(false);

        // Sends on a separate thread after one second; IOExceptions are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    AFSASendHelp.sharedInstance().sendData();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void EnterBackground() {
        if (!inActived) {
            // Without an earlier EnterForeground the session starts now, so its duration is close
            // to zero.
            if (startDate == null) {
                startDate = new Date();
            }
            inActived = true;
            if (eventTrackList.size() > 0) {
                // Copied because trackEventEnd removes entries; the same entry maps are then kept
                // for EnterForeground to reuse.
                ArrayList<HashMap> temparray = (ArrayList<HashMap>) eventTrackList.clone();
                for (HashMap item : temparray) {
                    String eventID = (String) item.get("eventID");
                    String primarykey = (String) item.get("primarykey");
                    trackEventEnd(eventID, primarykey, null);
                }
                lastEventTrackList.addAll(temparray);
            }
            long timeinterval = new Date().getTime() - startDate.getTime();
            HashMap dic = new HashMap<>();
            // Type 5 session record: the foreground start time in seconds and the length of the
            // session.
            dic.put(AFSType, 5);
            dic.put(AFSBeginTime, startDate.getTime() / 1000);
            dic.put(AFSDuration, AFStringUtils.toDouble(timeintervalFormat.format(timeinterval / 1000.0)));
            sendList.add(dic);
            startDate = null;
            AFSASendHelp.sharedInstance().saveDataAuto();
        }
    }
}
