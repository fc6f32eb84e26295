package cn.jalvonex.youziweather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a user would: waits while background work and the main looper run,
 * follows the activities that a screen starts, and takes screenshots.
 */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds, or fails after the time. */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) {
        // Wall-clock time, since the replies come from real servers on background threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs what background threads posted, so their answers reach the views before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // False, null or an exception such as a view not yet there all mean "keep
                // waiting".
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Lets background threads make progress between runs of the looper.
            sleep(50);
        }
    }

    /** Runs the main looper for the time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(50);
        }
        // Runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the given one started last, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from) {
        // Takes the intent off the queue, so a second call gives the next one; falls back to
        // activities started through the application.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes it with the intent, so extras reach onCreate.
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the start's domain check, which points the app's client at each spare host in
     * turn (a dead one among them), to settle on a host that answers.
     */
    public static void settled() {
        // The check settles on the host by the name "localhost", so the comparison uses that form
        // of the server's address.
        final String byName = ServerApp.weather.url().replace("127.0.0.1", "localhost");
        waitFor("the domain check", 15000, () -> byName.equals(
                cn.jalvonex.youziweather.contract.model.manager.APPManager.sharedInstance().getHostname()));
    }

    /**
     * The main screen as the splash opens it, once the first city's weather is shown.
     */
    public static cn.jalvonex.youziweather.activity.MainActivity mainScreen() {
        settled();
        // Marks the start as a restart, so this MainActivity shows the main screen itself instead
        // of handing over to the splash as on a first start.
        cn.jalvonex.youziweather.app.Const.isRestart = true;
        final cn.jalvonex.youziweather.activity.MainActivity main =
                Robolectric.buildActivity(cn.jalvonex.youziweather.activity.MainActivity.class).setup().get();
        waitFor("the first city's weather", 20000, () -> {
            android.widget.TextView temperature = main.findViewById(R.id.condition_temperature);
            // A missing view throws here, which waitFor counts as not yet.
            return temperature.getText().length() > 0;
        });
        return main;
    }

    /** The weather tab's fragment of the main screen. */
    public static cn.jalvonex.youziweather.fragment.WeatherHomeFragment home(android.support.v4.app.FragmentActivity main) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof cn.jalvonex.youziweather.fragment.WeatherHomeFragment) {
                return (cn.jalvonex.youziweather.fragment.WeatherHomeFragment) fragment;
            }
        }
        throw new AssertionError("no weather tab");
    }

    /** A user's tap at the middle of the view. */
    public static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later at the same point, so the view treats it as a tap.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap throws for a zero width or height before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must exist, or FileOutputStream throws.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
