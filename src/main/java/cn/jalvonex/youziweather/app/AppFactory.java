package cn.jalvonex.youziweather.app;

import cn.jalvonex.basiclibrary.app.SuperApplication;
import cn.jalvonex.youziweather.Library.AFClick.AFClick;
import cn.jalvonex.youziweather.contract.model.manager.APPManager;
import cn.jalvonex.youziweather.contract.model.manager.BackgroundManager;
import cn.jalvonex.youziweather.contract.model.manager.LocateManager;
import cn.jalvonex.youziweather.contract.model.manager.PushManager;
import cn.jalvonex.youziweather.contract.model.manager.WCityManager;

/**
 * The app's Application: starts the weather backgrounds, analytics, push, location, the saved
 * cities and the app config.
 */
public class AppFactory extends SuperApplication {
    /**
     * True once MainActivity has handled a push; reset when it is destroyed.
     */
    public static boolean isRestart = false;

    @Override
    public void onCreate() {
        // The base Application setup runs first, before any manager starts.
        super.onCreate();
        BackgroundManager.init();
        AFClick.registerAppKey(Const.WEATHER_KEY, null, getVersionName(), this);
        PushManager.get().initXGPush(this);
        LocateManager.initLocation(this);
        // Android runs Application.onCreate before any activity starts, so MyCity is loaded before
        // CityManageActivity reads it.
        WCityManager.get().initMyCity();
        APPManager.sharedInstance().requestAppInfo();
    }
}
