/*
 * Keeps one process-wide stack of live activities, so any code can reach the most recently added
 * one or finish one, every instance of a class, or all of them. Activities are pushed by
 * addActivity and should leave through removeActivity from onDestroy. The finish methods both
 * remove an entry and call finish on it. Every public method is static and locks on the class, so
 * the lazily created instance and its stack are only touched under that lock.
 */
package cn.jalvonex.basiclibrary.app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * easy to manipulate activities
 */
public class ActivityHistory {

    //activity 栈
    private static volatile ActivityHistory instance;
    /**
     * Ordered oldest first, so the last element is the activity added most recently. Duplicates
     * are not filtered: adding the same activity twice leaves two entries.
     */
    private Stack<Activity> activityStack = new Stack<>();

    private ActivityHistory() {
    }

    private static ActivityHistory get() {
        // Double-checked creation; the volatile field makes the second check see a fully built
        // instance.
        if (instance == null) {
            synchronized (ActivityHistory.class) {
                if (instance == null) {
                    instance = new ActivityHistory();
                }
            }
        }
        return instance;
    }

    /**
     * 将一个activity加入到栈中
     */
    public static void addActivity(Activity activity) {
        if (activity != null) {
            synchronized (ActivityHistory.class) {
                get().activityStack.add(activity);
            }
        }
    }

    /**
     * 获取顶部activity
     */
    public static Activity getTopActivity() {
        synchronized (ActivityHistory.class) {
            // Throws NoSuchElementException when the stack is empty, and so does the no-argument
            // finishActivity.
            return get().activityStack.lastElement();
        }
    }

    /**
     * 销毁顶部activity, 但这个activity不一定是此时应用展示在用户面前的activity
     */
    public static void finishActivity() {
        synchronized (ActivityHistory.class) {
            Activity activity = get().activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * 销毁指定的activity
     */
    public static void finishActivity(Activity activity) {
        if (activity != null) {
            synchronized (ActivityHistory.class) {
                // remove drops only the first matching entry and returns false when the activity
                // is absent, in which case finish is not called.
                if (get().activityStack.remove(activity)) {
                    activity.finish ();
                }
            }
        }
    }

    /**
     * 只是从栈中移除activity, 不执行任何销毁操作, 用于在onDestroy生命周期中使用
     * <p>
     * 在{@link Activity#onDestroy()}中调用这个方法是主要目的是为了防止内存泄漏
     */
    public static void removeActivity(Activity activity) {
        if (activity != null) {
            synchronized (ActivityHistory.class) {
                get().activityStack.remove(activity);
            }
        }
    }

    /**
     * 销毁指定class的activity, 多实例
     */
    public static void finishActivity(Class<?> clazz) {
        if (clazz != null) {
            synchronized (ActivityHistory.class) {
                Iterator<Activity> iterator = get().activityStack.iterator();
                while (iterator.hasNext()) {
                    Activity next = iterator.next();
                    // Exact class match, so subclasses of clazz stay on the stack; removing
                    // through the iterator avoids ConcurrentModificationException while walking
                    // it.
                    if (next != null && next.getClass().equals(clazz)) {
                        iterator.remove();
                        next.finish();
                    }
                }
            }
        }
    }

    /**
     * 销毁栈中所有activity
     */
    public static void finishAllActivity() {
        synchronized (ActivityHistory.class) {
            Iterator<Activity> iterator = get().activityStack.iterator();
            while (iterator.hasNext()) {
                Activity next = iterator.next();
                if (next != null) {
                    next.finish ();
                }
            }
            get().activityStack.clear();
        }
    }

    //退出应用程序
    public static void exit() {
        try {
            finishAllActivity();
            System.exit(0);
        } catch (Exception e) {
        }
    }
}
