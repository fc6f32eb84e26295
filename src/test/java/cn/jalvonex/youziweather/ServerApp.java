package cn.jalvonex.youziweather;

import java.io.IOException;

import cn.jalvonex.youziweather.Library.AFClick.AFSAConfig;
import cn.jalvonex.youziweather.app.AppFactory;
import stubserver.ReportServer;
import stubserver.WeatherServer;

/**
 * The app's Application with the weather API and report server replacements running on loopback
 * ports, pointed at through the app's own settings (the APP_DomainName preference and
 * AFSAConfig's record address) before the app starts.
 */
public class ServerApp extends AppFactory {
    public static WeatherServer weather;
    public static ReportServer report;

    @Override
    public void onCreate() {
        try {
            if (weather == null) {
                weather = WeatherServer.start(0);
                report = ReportServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("sharedPrefData", MODE_PRIVATE).edit().putString("APP_DomainName", weather.url()).commit();
        AFSAConfig.sharedInstance().setRecordUrl(report.recordUrl());
        super.onCreate();
    }
}
