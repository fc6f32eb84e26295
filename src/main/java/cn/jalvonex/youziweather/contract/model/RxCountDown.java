package cn.jalvonex.youziweather.contract.model;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * A countdown: start(n) emits n, n-1 ... 1, one a second, on the main thread, then completes a
 * second after the last, n seconds from the start.
 */
public class RxCountDown {

    public static Observable<Integer> start(final int count) {
        // The first tick comes at once. For count 3, ticks 0..3 map to 3, 2, 1, 0; the 0 is
        // dropped, and completion comes with that fourth tick at 3 s. A count of 0 or less
        // completes at once with no items.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(Math.max(count, 0) + 1)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long tick) {
                        return count - tick.intValue();
                    }
                })
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer left) {
                        return left > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
