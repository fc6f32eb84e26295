/*
 * Builds one log line from a variable argument list and writes it through Android's Log at error,
 * info or warn priority, unless the static kill flag is set.
 */
package cn.jalvonex.basiclibrary.helper;

import android.util.Log;

/**
 * Log helper: the first argument is the tag, the rest (strings, objects or a Throwable) make up
 * the message. setKillLogdog(true) silences it.
 */
public class Logdog {
    private static boolean killLogdog = false;

    public static boolean isKillLogdog() {
        return killLogdog;
    }

    public static void setKillLogdog(boolean kill) {
        killLogdog = kill;
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    public static void i(Object... args) {
        log(Log.INFO, args);
    }

    public static void w(Object... args) {
        log(Log.WARN, args);
    }

    private static void log(int priority, Object... args) {
        if (killLogdog || args == null || args.length == 0) {
            return;
        }
        StringBuilder msg = new StringBuilder();
        Throwable throwable = null;
        // Starts at 1 because args[0] is the tag. Other values join with single spaces, and only
        // the last Throwable is kept, its stack trace appended on a new line, so e("T", "a", 5,
        // ex) logs "a 5" plus the trace under tag "T".
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof Throwable) {
                throwable = (Throwable) args[i];
            } else {
                msg.append(msg.length() > 0 ? " " : "").append(args[i]);
            }
        }
        if (throwable != null) {
            msg.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, String.valueOf(args[0]), msg.toString());
    }
}
