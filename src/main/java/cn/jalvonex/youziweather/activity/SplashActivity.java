/*
 * Shows a countdown from 3 on the skip label and then starts MainActivity, or starts it at once
 * when the skip label is tapped.
 */
package cn.jalvonex.youziweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvonex.basiclibrary.activity.ToolbarActivity;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.app.Const;
import cn.jalvonex.youziweather.contract.model.RxCountDown;

import rx.Subscriber;
import rx.Subscription;

public class SplashActivity extends ToolbarActivity {

    private ImageView welView;
    private TextView skipView;
    private Subscription sub;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the countdown from starting MainActivity after this screen is gone.
        if (sub != null) {
            sub.unsubscribe();
        }
        sub = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        hasToolbar(false);

        setContentView(R.layout.activity_splash);

        welView = findView(R.id.welView);
        skipView = findView(R.id.skipView);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sub != null) {
                    // Unsubscribing first keeps onCompleted from starting a second MainActivity.
                    sub.unsubscribe();
                }
                skipMainActivity();
            }
        });

        startCountDown();
    }

    private void startCountDown() {
        // Any earlier countdown is cancelled so only one can finish.
        if (sub != null) {
            sub.unsubscribe();
        }

        sub = RxCountDown.start(3)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        skipMainActivity();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (skipView != null) {
                            // Shows each value RxCountDown emits as the seconds left.
                            skipView.setText(integer + "秒后跳转");
                        }
                    }
                });
    }

    private void skipMainActivity() {
        // Set before starting so MainActivity.onCreate builds its screen instead of sending the
        // user back here.
        Const.isRestart = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
