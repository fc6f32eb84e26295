/*
 * A static entry point for the app's analytics calls. Each method forwards to one of three
 * singletons: AFSASendHelp takes registration, user, location and device-ID calls, AFSAConfig
 * takes settings, and AFSAAnalyzeHelp takes event tracking. Event methods drop calls with a null
 * event ID, and the timed-event methods also drop calls with a null primary key, without any
 * error.
 */
package cn.jalvonex.youziweather.Library.AFClick;

import android.content.Context;

import java.util.HashMap;

public class AFClick {

	public static void registerAppKey(String appkey, String channelID, String appver, Context context) {
		AFSASendHelp.sharedInstance().registerAppKey(appkey, channelID, appver, context);
	}

	public static void setUserInfo(String uid, String age, String gender) {
		AFSASendHelp.sharedInstance().setUserInfo(uid, age, gender);
	}

	public static void setLocationInfo(float lat, float lng, String country, String province, String city) {
		AFSASendHelp.sharedInstance().setLocationInfo(lat, lng, country, province, city);
	}

	public static String getDeviceID() {
		return AFSASendHelp.sharedInstance().getDeviceID();
	}

	public static void showLog(boolean flag) {
		AFSAConfig.sharedInstance().setIsshowlog(flag);
	}

	/**
	 * Chooses JSON rather than MessagePack for the body that sendData builds and for the response
	 * it parses.
	 */
	public static void encodeWithJson(boolean flag) {
		AFSAConfig.sharedInstance().setIsJson(flag);
	}

	public static void trackEventBegin(String eventID) {
		if (eventID == null) {
			return;
		}
		// The event ID doubles as the primary key, so a one-argument begin pairs with a
		// one-argument end for the same ID.
		trackEventBegin(eventID, eventID, null);
	}

	public static void trackEventBegin(String eventID, String primarykey, HashMap attributes) {
		if (eventID == null) {
			return;
		}
		if (primarykey == null) {
			return;
		}
		AFSAAnalyzeHelp.sharedInstance().trackEventBegin(eventID, primarykey, attributes);
	}

	public static void trackEventEnd(String eventID) {
		if (eventID == null) {
			return;
		}
		trackEventEnd(eventID, eventID, null);
	}

	/**
	 * A null event ID or primary key returns at once, so no open event is closed and no record is
	 * queued.
	 */
	public static void trackEventEnd(String eventID, String primarykey, HashMap attributes) {
		if (eventID == null) {
			return;
		}
		if (primarykey == null) {
			return;
		}
		AFSAAnalyzeHelp.sharedInstance().trackEventEnd(eventID, primarykey, attributes);
	}

	public static void trackEvent(String eventID) {
		trackEvent(eventID, null);
	}

	public static void trackEvent(String eventID, HashMap attributes) {
		if (eventID == null) {
			return;
		}
		AFSAAnalyzeHelp.sharedInstance().trackEvent(eventID, attributes);
	}

	public static void trackNewUser(boolean isLogin) {
		AFSAAnalyzeHelp.sharedInstance().trackNewUser(isLogin);
	}

	public static void trackActiveUser(boolean isLogin) {
		AFSAAnalyzeHelp.sharedInstance().trackActiveUser(isLogin);
	}
}
