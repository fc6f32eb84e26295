/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry here serves: a plain
 * replacement with only the members that this app calls. Registration gives this install a token
 * (kept in its preferences) and tells the app's receiver; a notification click is read from the
 * started activity's intent.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {
    /** A push from the server: extras title, content, custom_content (no title: a text message). */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** The SDK's own feedback to the app's receiver: extra type is register or click. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_CLICKED = "xg_notification_clicked";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = prefs.getString(EXTRA_TOKEN, null);
        // The stub makes the token locally at random and keeps it in preferences, unlike the real
        // SDK, which gets its token from the push server.
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(EXTRA_TOKEN, token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(EXTRA_TYPE, "register").putExtra(EXTRA_TOKEN, token));
    }

    /**
     * The click that opened this activity from a notification, once; null otherwise.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            return null;
        }
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CLICKED);
        activity.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(activity.getPackageName())
                .putExtra(EXTRA_TYPE, "click").putExtra(EXTRA_CUSTOM_CONTENT, custom));
        return new XGPushClickedResult(custom, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
    }

    public static void onActivityStoped(Activity activity) {
    }
}
