package cn.jalvonex.youziweather;

import java.io.IOException;
import java.lang.reflect.Field;

import cn.jalvonex.youziweather.Library.AFClick.AFSAConfig;
import cn.jalvonex.youziweather.app.AppFactory;
import cn.jalvonex.youziweather.app.Const;
import cn.jalvonex.youziweather.contract.model.manager.PushManager;
import stubserver.ReportServer;
import stubserver.WeatherServer;

/**
 * The app's Application with the weather API and report server replacements running on loopback
 * ports, pointed at through the app's own settings (the APP_DomainName preference and
 * AFSAConfig's record address) before the app starts. Robolectric makes a new Application for each
 * test in one JVM, so the app's singletons are first dropped, as a new process would have them.
 */
public class ServerApp extends AppFactory {
    /**
     * Started once per JVM and kept across tests, so every test and every later onCreate sees the
     * same ports.
     */
    public static WeatherServer weather;
    public static ReportServer report;

    /**
     * Each class here must declare a static field named "instance"; a missing class or field makes
     * newProcess throw IllegalStateException.
     */
    private static final String[] SINGLETONS = {
            "cn.jalvonex.basiclibrary.helper.EasyShareP",
            "cn.jalvonex.basiclibrary.app.ActivityHistory",
            "cn.jalvonex.youziweather.Library.AFClick.AFSASendHelp",
            "cn.jalvonex.youziweather.contract.model.config.APPSetting",
            "cn.jalvonex.youziweather.contract.model.http.Http",
            "cn.jalvonex.youziweather.contract.model.manager.APPManager",
            "cn.jalvonex.youziweather.contract.model.manager.CacheManager",
            "cn.jalvonex.youziweather.contract.model.manager.LocateManager",
            "cn.jalvonex.youziweather.contract.model.manager.NoticeConfigManager",
            "cn.jalvonex.youziweather.contract.model.manager.PushManager",
            "cn.jalvonex.youziweather.contract.model.manager.WarningManager",
            "cn.jalvonex.youziweather.contract.model.manager.WCityManager",
    };

    /** Drops the app's singletons and flags, as a new process starts without them. */
    private static void newProcess() {
        try {
            for (String name : SINGLETONS) {
                Field instance = Class.forName(name).getDeclaredField("instance");
                instance.setAccessible(true);
                // The field is static, so the target object is null.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Const.isRestart = false;
        AppFactory.isRestart = false;
        PushManager.xgToken = "";
    }

    @Override
    public void onCreate() {
        try {
            // Robolectric calls onCreate for each test, and SettingsTest calls it again, so the
            // servers start only on the first call.
            if (weather == null) {
                // Port 0 lets the system choose a free port; url() and recordUrl() report the
                // chosen one.
                weather = WeatherServer.start(0);
                report = ReportServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Runs before the settings below and before super.onCreate, so the rebuilt singletons
        // start from the stored values.
        newProcess();
        // commit() writes at once, so the address is stored before super.onCreate reads it.
        getSharedPreferences("sharedPrefData", MODE_PRIVATE).edit().putString("APP_DomainName", weather.url()).commit();
        AFSAConfig.sharedInstance().setRecordUrl(report.recordUrl());
        super.onCreate();
    }
}
