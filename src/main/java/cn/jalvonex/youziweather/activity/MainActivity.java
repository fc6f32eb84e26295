/*
 * Hosts the two-page main screen (weather and settings) and routes push notifications into it. The
 * first creation in a process is sent to SplashActivity through the static Const.isRestart flag,
 * which the splash sets before starting this activity again. A tapped push arrives in onResume and
 * is parsed on an IO thread into an XGPushContent whose index picks the city. A push replayed by
 * PushManager arrives in monitor, where the static AppFactory.isRestart flag lets at most one
 * through until onDestroy resets it. Both paths end in skipPushFragment and, for warnings, open
 * WarningListActivity with the warning id.
 */
package cn.jalvonex.youziweather.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import cn.jalvonex.basiclibrary.activity.SuperActivity;
import cn.jalvonex.basiclibrary.adapter.EasyPagerAdapter;
import cn.jalvonex.basiclibrary.app.SuperApplication;
import cn.jalvonex.basiclibrary.helper.Logdog;
import cn.jalvonex.basiclibrary.helper.text.JSON;
import cn.jalvonex.basiclibrary.selfview.XViewPager;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.R;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.app.Const;
import cn.jalvonex.youziweather.contract.model.Monitor;
import cn.jalvonex.youziweather.contract.model.action.CityAction;
import cn.jalvonex.youziweather.contract.model.manager.APPManager;
import cn.jalvonex.youziweather.contract.model.manager.PushManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;
import cn.jalvonex.youziweather.dialog.UpdateAppDialog;
import cn.jalvonex.youziweather.entity.WCity;
import cn.jalvonex.youziweather.entity.XGPushContent;
import cn.jalvonex.youziweather.fragment.SettingFragment;
import cn.jalvonex.youziweather.fragment.WeatherHomeFragment;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as a push Monitor and as the app-update listener; both are registered only in onCreate's
 * setup branch, and the push registration is removed in onDestroy.
 */
public class MainActivity extends SuperActivity implements View.OnClickListener, Monitor<XGPushContent>, APPManager.OnUpdateAppListener {

    private View bottomView;
    private XViewPager viewPager;
    private RadioButton weatherView, settingView;
    /**
     * Page shown: 0 is weather, 1 is settings. Sliding is off, so it changes only through onClick
     * and push handling and stays equal to the pager's current item.
     */
    private int pageIndex = 0;


    private EasyPagerAdapter pagerAdapter;
    private WeatherHomeFragment weatherHomeFragment;
    private SettingFragment settingFragment;
    private UpdateAppDialog dialog;
    /**
     * Delay started by monitor, kept so onDestroy can cancel it before it fires on a destroyed
     * activity.
     */
    private Subscription pushTimer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PushManager.get().remove(this);
        if (pushTimer != null) {
            pushTimer.unsubscribe();
        }

        // Reset so the next MainActivity instance can again accept one replayed push in monitor.
        AppFactory.isRestart = false;

        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        weatherView = null;
        viewPager = null;
        settingView = null;
        pagerAdapter = null;
        weatherHomeFragment = null;
        settingFragment = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Const.isRestart is static, so only the first creation in a process is redirected; the
        // splash then starts a new MainActivity that takes the else branch.
        if (!Const.isRestart) {
            Const.isRestart = true;
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {

            setContentView(R.layout.activity_main);

            bottomView = findView(R.id.bottomView);
            viewPager = findView(R.id.viewPager);
            weatherView = findView(R.id.weatherView);
            settingView = findView(R.id.settingView);


            ImmersionBar.with(this).init();

            // The bottom spacer is shown only when the device has an on-screen navigation bar.
            if (hasBottomNavigationBar()) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }

            weatherView.setOnClickListener(this);
            settingView.setOnClickListener(this);

            weatherHomeFragment = new WeatherHomeFragment();
            settingFragment = new SettingFragment();


            pagerAdapter = new EasyPagerAdapter(getSupportFragmentManager())
                    .add(getString(R.string.weatherTab), weatherHomeFragment)
                    .add(getString(R.string.settingTab), settingFragment)
                    .viewPager(viewPager);


            // With swiping off, tabs change only through the radio buttons in onClick or through
            // push handling.
            viewPager.setSlideable(false);
            viewPager.setCurrentItem(pageIndex);

            // updateApp removes this listener after showing its dialog, so each creation shows at
            // most one update dialog.
            APPManager.sharedInstance().setOnUpdateAppListener(this);
            PushManager.get().add(this);
            // A push kept while the app was closed is replayed to monitor, now that it can hear it.
            PushManager.get().procesedHistoryPush();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the push the user tapped to open this activity, or null; its custom content is
        // the JSON that startPushActivity parses.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null && !TextUtils.isEmpty(click.getCustomContent())) {
            // The tapped push is opened here, so the replay that onCreate started must not reach
            // monitor as well.
            AppFactory.isRestart = true;
            startPushActivity(click.getCustomContent());
        }

        APPManager.sharedInstance().procesedHistoryAppConfig();
    }


    private void startPushActivity(String message) {
        // Parsing and city lookup run on an IO thread and the result is delivered on the main
        // thread. An exception in the map goes to onError, which ignores it, so that push is
        // dropped.
        Observable.just(message)
                .map(new Func1<String, XGPushContent>() {
                    @Override
                    public XGPushContent call(String s) {
                        XGPushContent content = JSON.parse(s, XGPushContent.class);
                        if (content != null) {
                            // Falls back to index 0 when there is no gid, or when neither the
                            // matched city nor the location city is in MyCity.
                            int index = 0;
                            if (content != null && !TextUtils.isEmpty(content.getGid())) {
                                WCity city = WCityManager.get().getCityByGid(content.getGid());
                                if (city != null) {
                                    index = WCityManager.get().MyCity.indexOf(city);
                                } else if (WCityManager.get().getLocationCity() != null) {
                                    index = WCityManager.get().MyCity.indexOf(WCityManager.get().getLocationCity());
                                }
                            }

                            // indexOf gives -1 when the city is not in MyCity, and the clamp turns
                            // it into 0. Example: a gid matching the city at MyCity position 2
                            // gives index 2; a matched city missing from MyCity gives -1, stored
                            // as 0.
                            content.setIndex(Math.max(0, index));
                        }
                        return content;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<XGPushContent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(XGPushContent content) {
                        if (content != null) {
                            if (viewPager != null) {
                                // A push always shows the weather page, whichever tab was open.
                                pageIndex = 0;
                                viewPager.setCurrentItem(pageIndex);
                            }

                            skipPushFragment(content);

                            // These extras match what WarningListActivity reads: WarningType 1
                            // makes it fetch the warning by the id passed under the XGPushContent
                            // key.
                            if (content.isWarning()) {
                                Intent intent = new Intent(MainActivity.this, WarningListActivity.class);
                                intent.putExtra("WarningType", 1);
                                intent.putExtra("XGPushContent", content.getWarningid());
                                startActivity(intent);
                            }

                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onActivityStarted call in onResume.
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the user leaves while the settings page is showing, its pager is closed first; then
        // the user's city list is saved.
        procesedCloseSettingPager();
        WCityManager.get().saveMyCityForLeave();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return this newest intent instead of the one that created
        // the activity.
        setIntent(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weatherView:
                // Must run before pageIndex changes, since it only acts while pageIndex is still
                // 1.
                procesedCloseSettingPager();
                pageIndex = 0;
                viewPager.setCurrentItem(pageIndex);
                AFClick.trackEvent("7");
                break;
            case R.id.settingView:
                pageIndex = 1;
                viewPager.setCurrentItem(pageIndex);
                AFClick.trackEvent("8");
                break;
        }
    }

    private void procesedCloseSettingPager() {
        if (pageIndex == 1 && settingFragment != null) {
            settingFragment.closedSettingPager();
        }
    }

    @Override
    public void monitor(String option, final XGPushContent data) {
        // Only the first non-null push is taken: the flag stays true until onDestroy, and onResume
        // sets it too when it handles a tapped push, which blocks this path.
        if (!AppFactory.isRestart && data != null) {
            AppFactory.isRestart = true;
            // The city switch happens 3 seconds later on the main thread; onDestroy cancels it
            // through pushTimer.
            pushTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (data.isWarning()) {
                                Logdog.e("procesedHistoryPush", "monitor---调用");
                                skipPushFragment(data);

                                String processName = AppFactory.application.getCurrentProcessName();
                                String packageName = SuperApplication.getAppId();
                                // The warning screen opens only when the current process name
                                // equals the app id; otherwise only the city is switched.
                                if (!TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
                                    Intent intent = new Intent(MainActivity.this, WarningListActivity.class);
                                    intent.putExtra("WarningType", 1);
                                    intent.putExtra("XGPushContent", data.getWarningid());
                                    startActivity(intent);
                                }

                            } else if (data.isWeather()) {
                                // A weather push switches the city but opens no other screen; a
                                // push that is neither kind does nothing after the delay.
                                skipPushFragment(data);
                            }
                        }
                    });
        }
    }

    private void skipPushFragment(XGPushContent data) {
        // The stored index and the current city are both set from the same index, then the weather
        // fragment is told to reload through a sort-done action.
        WCityManager.get()
                .setCurrentCityIndex(data.getIndex());

        WCityManager.get()
                .setCurrentCity(data.getIndex());

        if (weatherHomeFragment != null) {
            weatherHomeFragment.citySubscribe(CityAction.sortOKAction());
        }
    }


    @Override
    public void updateApp(String downloadURL) {
        final UpdateAppDialog dialog = new UpdateAppDialog(this, downloadURL);
        dialog.show();
        // Unregistering makes this the last update prompt until onCreate registers again.
        APPManager.sharedInstance().setOnUpdateAppListener(null);
    }
}
