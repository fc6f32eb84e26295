/*
 * Counts down a span of milliseconds on a Handler, showing the remaining time in an optional
 * TextView and calling optional tick and finish listeners. start() turns the span into an absolute
 * deadline on the elapsedRealtime clock and posts the first message. Each message recomputes the
 * time left from that deadline, then ticks and reschedules on the interval, quietly waits out a
 * last span shorter than one interval, or finishes. Settings come from chained setters that return
 * this. Tick colours, background and enabled state are applied once in start(), while the tick
 * message, time pattern and listeners are read again on every tick.
 */
package cn.jalvonex.basiclibrary.helper;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Better CountDownTime, avoid miss tick when time between two tick is less than interval time.
 */
public class CountdownMeter {
    private static final String TAG = "CountdownMeter";
    /**
     * The only message code this class posts; cancel() removes pending messages by this code.
     */
    private static final int MSG = 1;
    /**
     * SimpleDateFormat pattern for the remaining time put into tickMessage, e.g. 65000 ms shows as
     * "01 : 05".
     */
    private String timePattern = "mm : ss";
    private long countDownTimeMillis;
    private long intervalTimeMillis;
    /**
     * Absolute deadline in elapsedRealtime milliseconds, set by start(); every message derives the
     * time left from it, so late messages do not add up drift.
     */
    private long stopTimeInFuture;
    /**
     * A value of 0 means the text colour is left unchanged; the same holds for messageFinishColor.
     */
    private int messageTickColor = 0;
    private int messageFinishColor = 0;
    /**
     * Background resources are applied only when greater than 0.
     */
    private int viewTickBackgroundResId;
    private int viewFinishBackgroundResId;

    private TextView messageView;

    /**
     * When tick, the view is enabled, default is false
     */
    private boolean isViewTickEnable;
    /**
     * If the message holds exactly one '%', it is used as a format string fed the formatted time
     * as a String, so its one placeholder must accept a String, as "%s" does; otherwise it is
     * shown as is.
     */
    private String tickMessage;
    private String finishMessage;
    /**
     * Only a flag for callers: true after start() and on each tick, false after cancel() or
     * finish; it does not drive the handler.
     */
    private boolean isRunning;

    private OnTickListener tickListener;
    private OnFinishListener finishListener;

    public interface OnTickListener {
        void onTick(long millisUntilFinished);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * @param countDownTimeMillis in milliseconds
     * @param intervalTimeMillis  in milliseconds
     */
    public CountdownMeter(long countDownTimeMillis, long intervalTimeMillis) {
        this.countDownTimeMillis = countDownTimeMillis;
        this.intervalTimeMillis = intervalTimeMillis;
    }

    /**
     * default count down start is 60s, tick interval is 1s
     */
    public CountdownMeter() {
        this(60000, 1000);
    }

    /**
     * Restores the view for the finished state (enabled, finish text or "", finish background and
     * colour) and only then calls the finish listener.
     */
    private void onFinish() {
        TextView view = messageView;
        if (view != null) {
            view.setEnabled(true);
            view.setText(TextUtils.isEmpty(finishMessage) ? "" : finishMessage);
            if (viewFinishBackgroundResId > 0)
                view.setBackgroundResource(viewFinishBackgroundResId);
            if (messageFinishColor != 0)
                view.setTextColor(messageFinishColor);
        }
        if (finishListener != null)
            finishListener.onFinish();
    }

    /**
     * The view is updated only when tickMessage is non-empty, but the listener gets the time left
     * either way.
     */
    private void onTick(long millisUntilFinished) {
        TextView view = messageView;
        if (view != null && !TextUtils.isEmpty(tickMessage)) {
            String message = tickMessage;
            // Counts every '%' sign, so "%s left" is formatted while "%d%%" (three signs) is shown
            // raw.
            if (getSignCount(message) == 1)
                message = String.format(message, getFormateTime(millisUntilFinished));
            view.setText(TextUtils.isEmpty(message) ? "" : message);
        }
        if (tickListener != null)
            tickListener.onTick(millisUntilFinished);
    }

    /**
     * Applies tick-phase view state once, when start() is called; isViewTickEnable defaults to
     * false, so the view is disabled during the count unless set otherwise.
     */
    private void prepare() {
        TextView view = messageView;
        if (view != null) {
            view.setEnabled(isViewTickEnable);
            if (viewTickBackgroundResId > 0)
                view.setBackgroundResource(viewTickBackgroundResId);
            if (messageTickColor != 0)
                view.setTextColor(messageTickColor);
        }
    }

    /**
     * Drops any pending message, so neither tick nor finish follows; onFinish() is not called, so
     * the view keeps its tick-phase state.
     */
    public final void cancel() {
        meterHandler.removeMessages(MSG);
        setRunning(false);
    }

    /**
     * Holds the same lock as the handler, so no message is handled between cancelling and starting
     * again.
     */
    public final synchronized CountdownMeter restart() {
        cancel();
        return start();
    }

    public final synchronized CountdownMeter start() {
        // A zero or negative span finishes at once, inside this call, with no tick.
        if (countDownTimeMillis <= 0) {
            onFinish();
            setRunning(false);
        } else {
            prepare();
            // The deadline is set before the first message is posted, because the handler reads
            // it.
            stopTimeInFuture = SystemClock.elapsedRealtime() + countDownTimeMillis;
            // Sent with no delay, so the first tick reports close to the full span, e.g. about
            // 60000 for the default constructor.
            meterHandler.sendMessage(meterHandler.obtainMessage(MSG));
            setRunning(true);
        }
        return this;
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that builds this object, so
     * that thread must have one; ticks, view updates and listeners all run there.
     */
    private Handler meterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Locks the same monitor as start() and restart(), so the deadline is not read while a
            // restart is changing it.
            synchronized (CountdownMeter.this) {
                // Three cases: deadline reached, so finish; less than one interval left, so wait
                // that long without a tick; otherwise tick and schedule the next one.
                final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    Log.e(TAG, "finished");
                    setRunning(false);
                    onFinish();
                } else if (millisLeft < intervalTimeMillis) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // Taken before onTick so that the time the listener spends is subtracted from
                    // the next delay.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    setRunning(true);
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + intervalTimeMillis - SystemClock.elapsedRealtime();
                    // if onTick took longer than one interval, skip to the next interval
                    while (delay < 0) {
                        // E.g. interval 1000 and onTick taking 2300 ms: delay is -1300, then -300,
                        // then 700, so the missed ticks are skipped and the next one stays on the
                        // interval grid.
                        delay += intervalTimeMillis;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }

            }
        }
    };

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Only changes the flag; it neither starts nor stops the count.
     */
    public void setRunning(boolean running) {
        isRunning = running;
    }

    public CountdownMeter setMessageTickColor(int messageTickColor) {
        this.messageTickColor = messageTickColor;
        return this;
    }

    public CountdownMeter setMessageFinishColor(int messageFinishColor) {
        this.messageFinishColor = messageFinishColor;
        return this;
    }

    public CountdownMeter setViewTickBackgroundResId(int viewTickBackgroundResId) {
        this.viewTickBackgroundResId = viewTickBackgroundResId;
        return this;
    }

    public CountdownMeter setViewFinishBackgroundResId(int viewFinishBackgroundResId) {
        this.viewFinishBackgroundResId = viewFinishBackgroundResId;
        return this;
    }

    public CountdownMeter setViewTickEnable(boolean viewTickEnable) {
        isViewTickEnable = viewTickEnable;
        return this;
    }

    /**
     * Read on each tick, so a change shows from the next tick on.
     */
    public CountdownMeter setTimePattern(String timePattern) {
        this.timePattern = timePattern;
        return this;
    }

    public CountdownMeter setTickMessage(String tickMessage) {
        this.tickMessage = tickMessage;
        return this;
    }

    public CountdownMeter setFinishMessage(String finishMessage) {
        this.finishMessage = finishMessage;
        return this;
    }

    /**
     * Takes seconds, unlike the constructor: setCountDownTime(90) stores 90000 ms.
     */
    public CountdownMeter setCountDownTime(long countDownTimeSecond) {
        this.countDownTimeMillis = countDownTimeSecond * 1000;
        return this;
    }

    /**
     * Also takes seconds: setIntervalTime(2) stores 2000 ms.
     */
    public CountdownMeter setIntervalTime(long intervalTimeSecond) {
        this.intervalTimeMillis = intervalTimeSecond * 1000;
        return this;
    }

    public CountdownMeter setMessageView(TextView messageView) {
        this.messageView = messageView;
        return this;
    }

    public CountdownMeter setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountdownMeter setOnTickListener(OnTickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    /**
     * Returns 0 for a null or empty string.
     */
    private int getSignCount(String val) {
        int count = 0;
        if (!TextUtils.isEmpty(val)) {
            for (char it : val.toCharArray()) {
                if (it == '%') {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Formats the duration as a UTC instant after the epoch, so units larger than the pattern's
     * largest unit wrap: with "mm : ss", 3725000 ms (1 h 2 min 5 s) gives "02 : 05". A negative
     * time is shown as 0.
     */
    private String getFormateTime(long time) {
        if (time < 0 || TextUtils.isEmpty(timePattern)) {
            time = 0;
        }
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern(timePattern);
        // the value is a duration, so it must not be shifted by the local zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(time);
    }
}
