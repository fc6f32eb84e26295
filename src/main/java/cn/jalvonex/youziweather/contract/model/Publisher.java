/*
 * Base class for one-shot broadcasts to a list of Monitors. A caller first arms it with
 * needPublic(). The next publish() then disarms it and delivers option and data to every monitor,
 * so a publish without arming does nothing. The monitor list is copied on an io thread, and each
 * monitor is called on the Android main thread, with null entries skipped. add ignores a monitor
 * already in the list; release disarms it and empties the list.
 */
package cn.jalvonex.youziweather.contract.model;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class Publisher<T> {
    private boolean needPublic = false;
    private List<Monitor<T>> monitors = new ArrayList<>();

    public void add(Monitor<T> monitor) {
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    public boolean remove(Monitor<T> monitor) {
        return monitors != null ? monitors.remove(monitor) : false;
    }

    public Monitor<T> remove(int index) {
        return monitors != null ? monitors.remove(index) : null;
    }

    public void publish() {
        // Sends an empty option and null data. RxJava 1 lets Observable.just emit null, so the
        // monitors are still called.
        publish("", null);
    }

    public synchronized void publish(final String option, final T data) {
        if (isNeedPublic()) {
            // Disarmed here, under the lock, so a second publish before the io thread runs finds
            // it disarmed.
            clearPublic();
            Observable.just(data)
                    .flatMap(new Func1<T, Observable<Monitor>>() {
                        @Override
                        public Observable<Monitor> call(T data) {
                            // This locks the anonymous Func1, not the Publisher. Copying into an
                            // array means monitors added or removed during delivery do not change
                            // this round.
                            synchronized (this) {
                                Monitor[] copys = monitors.toArray(new Monitor[monitors.size()]);
                                return Observable.from(copys);
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Monitor>() {
                        @Override
                        public void call(Monitor monitor) {
                            if (monitor != null) {
                                monitor.monitor(option, data);
                            }
                        }
                    });
        }
    }

    public synchronized boolean isNeedPublic() {
        return needPublic;
    }

    public synchronized void needPublic() {
        needPublic = true;
    }

    public synchronized void clearPublic() {
        needPublic = false;
    }

    public void release() {
        clearPublic();
        if (monitors != null) {
            monitors.clear();
        }
    }
}
