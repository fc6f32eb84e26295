/*
 * Shows a single custom toast and checks for a lost network connection. myToast creates its view
 * and its Toast on first use and keeps them in static fields, so later calls only change the text
 * and show the same toast again. showNoNetwork checks connectivity on an io thread and shows "no
 * network" through myToast on the main thread.
 */
package cn.jalvonex.youziweather.selfview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvonex.basiclibrary.helper.NetHelper;
import cn.jalvonex.basiclibrary.helper.text.TEXT;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.app.AppFactory;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AsyncToast {
    private static TextView msgView;
    private static View view;
    private static Toast toast;

    public static Subscription showNoNetwork() {
        // The check runs once for the single item emitted. The returned Subscription lets the
        // caller unsubscribe so that no toast appears.
        return Observable.just(0).debounce(10, TimeUnit.SECONDS).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                return NetHelper.isNetAvailable(AppFactory.APP);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (!aBoolean) {
                    myToast("无网络连接");
                }
            }
        });
    }

    private static void toast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppFactory.APP, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static long lastedTime;

    public static void myToast(String msg) {
        // The view is inflated without a parent and reused, and msgView is only set together with
        // it.
        if (view == null) {
            view = LayoutInflater.from(AppFactory.APP).inflate(R.layout.selfview_toast, null);
            msgView = (TextView) view.findViewById(R.id.msgView);
        }
        msgView.setText(TEXT.string(msg));

        if (toast == null) {
            toast = new Toast(AppFactory.APP);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
        }
        toast.show();
    }
}
