/*
 * Checks whether a service class is running, stops a service by class name, and schedules or
 * cancels a repeating alarm that starts a polling service. The Rx wrapper runs the running-service
 * check on the IO scheduler and delivers the Boolean on the Android main thread. Polling start and
 * stop build matching PendingIntents, with the same component, action and request code 0, so that
 * stopPollingService cancels the alarm that startPollingService set.
 */
package cn.jalvonex.basiclibrary.helper.system;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jalvonex.basiclibrary.helper.Logdog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;


public class ServiceHelper {

    public static Observable<Boolean> rxQueryRunningService(final Context context, String className) {
        // The query runs once per subscription, when subscribe is called and not when this method
        // returns; it emits a single Boolean and then completes.
        return Observable.just(className)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String className) {
                        return queryRunningService(context, className);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 判断服务是否运行
     */
    public static boolean queryRunningService(Context context, String className) {
        // Only the first 30 entries returned by the system are searched, so a service beyond them
        // reads as not running.
        final int maxNum = 30;
        if (context != null && !TextUtils.isEmpty(className)) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(maxNum);
            if (serviceList != null && !serviceList.isEmpty()) {
                for (int i = 0; i < serviceList.size(); i++) {
                    if (serviceList.get(i) != null && serviceList.get(i).service != null) {
                        String name = serviceList.get(i).service.getClassName();
                        // An exact, case-sensitive match on the fully qualified class name, for
                        // example "com.a.PollService".
                        if (name.equals(className)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 停止运行
     *
     * @param className className
     */
    public static boolean stopRunningService(Context context, String className) {
        if (context != null && !TextUtils.isEmpty(className)) {
            try {
                // An unknown class name throws ClassNotFoundException, which is logged and gives
                // false.
                Class<?> cls = Class.forName(className);
                // True only when a matching service was running and has now been stopped.
                return context.stopService(new Intent(context, cls));
            } catch (Exception e) {
                Logdog.e(e);
            }
        }
        return false;
    }

    /**
     * 开启后台服务轮寻，比如切到后台定时获取消息
     *
     * @param context         context
     * @param seconds         几秒检查一次
     * @param pollingService  轮询的服务
     * @param pollingActionId 动作ID
     */
    public static void startPollingService(Context context, int seconds, Class<?> pollingService, String pollingActionId) {
        if (context == null || pollingService == null || TextUtils.isEmpty(pollingActionId)) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //继续定时服务
        Intent intent = new Intent(context, pollingService);
        intent.setAction(pollingActionId);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so calling this again
        // replaces the one alarm rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //开始时间
        long triggerAtTime = SystemClock.elapsedRealtime();

        // 开始轮询服务, 每 seconds 秒一次
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);
    }

    /**
     * 取消轮训服务
     *
     * @param context         context
     * @param pollingService  轮询的服务
     * @param pollingActionId 动作ID
     */
    public static void stopPollingService(Context context, Class<?> pollingService, String pollingActionId) {
        if (context == null || pollingService == null || TextUtils.isEmpty(pollingActionId)) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, pollingService);
        intent.setAction(pollingActionId);
        // Built with the same class, action and request code as in startPollingService, so it
        // matches the scheduled alarm and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent); // 取消 alarmManager 的定时器
    }


}
