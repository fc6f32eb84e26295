/*
 * Runs the whole start once, with native graphics on a fixed phone-sized screen, and prints the
 * splash text and the main screen's city, temperature and condition so a reader can see the app
 * work against the loopback servers. Control passes from launcher to splash to main screen through
 * Ui.next, and each wait pumps the main looper.
 */
package cn.jalvonex.youziweather;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.jalvonex.youziweather.activity.MainActivity;
import cn.jalvonex.youziweather.activity.SplashActivity;

/**
 * The start (README): runs the app in Robolectric against the server replacements, from the
 * launcher through the splash countdown to the main screen, prints what the main screen shows and
 * writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("weather API replacement at " + ServerApp.weather.url());
        // Ui.next then opens whatever this activity started, the splash on a first start.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Ui.next(launcher);
        final TextView skip = splash.findViewById(R.id.skipView);
        // Passes as soon as the label shows any countdown text.
        Ui.waitFor("the countdown", 2000, () -> skip.getText().toString().endsWith("秒后跳转"));
        System.out.println("splash: " + skip.getText());
        // Long enough for the countdown to run out and the splash to start the main screen.
        Ui.run(3500);
        final MainActivity main = Ui.next(splash);
        Ui.waitFor("the first city's weather", 20000, () -> {
            TextView temperature = main.findViewById(R.id.condition_temperature);
            return temperature != null && temperature.getText().length() > 0;
        });
        // Gives the rest of the screen time to fill in before it is drawn to the PNG.
        Ui.run(1500);
        TextView title = main.findViewById(R.id.titleView);
        TextView temperature = main.findViewById(R.id.condition_temperature);
        TextView condition = main.findViewById(R.id.condition_weather);
        System.out.println("main screen: city " + title.getText() + ", " + temperature.getText() + "°, " + condition.getText());
        System.out.println("screenshot: " + Ui.screenshot(main, "main-screen").getAbsolutePath());
    }
}
