/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry here serves: a plain
 * replacement with only the members that this app calls. Turns the push broadcasts into the
 * receiver's callbacks, and shows a push with a title as a notification that opens the app.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * In this stub, registration always reports error code 0, and only the register, text-message,
 * shown and clicked callbacks are ever invoked. The unregister and tag callbacks, which the XG SDK
 * calls after those operations, are never called here.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "xg_push";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String custom = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
            String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
            if (title == null) {
                onTextMessage(context, new XGPushTextMessage(null, content, custom));
            } else {
                showNotification(context, title, content, custom);
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom));
            }
        } else if (XGPushManager.ACTION_FEEDBACK.equals(intent.getAction())) {
            String type = intent.getStringExtra(XGPushManager.EXTRA_TYPE);
            if ("register".equals(type)) {
                onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(XGPushManager.EXTRA_TOKEN)));
            } else if ("click".equals(type)) {
                onNotifactionClickedResult(context, new XGPushClickedResult(custom, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
            }
        }
    }

    private static void showNotification(Context context, String title, String content, String custom) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (manager == null || open == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
        open.putExtra(XGPushManager.EXTRA_CLICKED, true).putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, custom);
        int id = (int) System.currentTimeMillis();
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
