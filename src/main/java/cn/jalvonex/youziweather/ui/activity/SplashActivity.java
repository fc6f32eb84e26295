/*
 * Shows a full-screen splash advert and closes itself when the advert ends or the user skips it.
 * onCreate must initialise the advert view with a size, set this activity as its listener and
 * start loading, in that order. The view then answers through onClickSkip or
 * onFinishedSplashAdvert, and each of these writes a.a and calls finish. onDestroy runs b.a, then
 * clears the listener before destroying the view, so no late advert event reaches the closing
 * activity.
 */
package cn.jalvonex.youziweather.ui.activity;

import android.os.Bundle;

import cn.jalvonex.corelibrary.activity.SuperActivity;
import cn.jalvonex.corelibrary.helper.d_2;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.app.a;
import cn.jalvonex.youziweather.helper.b;
import cn.jalvonex.yunjusdk.OnSplashAdvertListener;
import cn.jalvonex.yunjusdk.view.YJSplashAdvertView;

public class SplashActivity extends SuperActivity implements OnSplashAdvertListener {


    private YJSplashAdvertView splashAdvertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.activity_splash);
        //初始化开屏广告
        splashAdvertView = (YJSplashAdvertView) findViewById(R.id.splashAdvertView);
        //必须调用初始化，才能加载开屏广告
        splashAdvertView.initAdvertWithType(YJSplashAdvertView.AD_SIZE_720X1280);
        //为开屏广告设置事件监听
        splashAdvertView.setOnSplashAdvertListener(this);
        //加载开屏数据(只需调用一次)
        splashAdvertView.loadAdvertSource();
    }

    @Override
    public void onClickSkip() {
        //终止广告显示
        a.a=false;
        finish();
    }

    @Override
    public void onFinishedSplashAdvert(boolean success) {
        d_2.c("SplashActivity-finishShow: " + success);
        // a.a ends up true only when the advert failed to load; a normal end or a skip both leave
        // it false.
        a.a = !success;
        finish();
    }

    @Override
    protected void onDestroy() {
        b.a(context);
        super.onDestroy();
        if (splashAdvertView != null) {
            //先把开屏广告监听清空，避免还会出现广告事件（Handler Message也会阻止Activity或控件释放）
            splashAdvertView.setOnSplashAdvertListener(null);

            //必须先调用 destory 方法，才能让当前广告，释放广告相关资源，
            // 广告释放资源，会停止 广告事件（计时器Handler Message）
            splashAdvertView.destory();
        }
    }

}
