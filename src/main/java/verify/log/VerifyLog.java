/*
 * Static logging wrapper that sends every message under the single Android log tag RPVerify. The
 * caller's tag and text are joined with "#", so debug("Cam", "open") logs "Cam#open". Each method
 * checks the public enabled flag first and does nothing when it is false.
 */
package verify.log;

import android.util.Log;

public class VerifyLog {
    /**
     * Public and mutable, so any caller can switch logging off for all levels at once.
     */
    public static boolean enabled = true;
    private static String TAG = "RPVerify";

    public static void debug(String tag, String log) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, tag + "#" + log);
    }

    public static void error(String tag, String log, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, tag + "#" + log, throwable);
    }

    /**
     * Unlike the other methods, this uses the caller's tag alone as the message, with no "#" text.
     */
    public static void error(String tag, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, tag, throwable);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String tag, String log) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, tag + "#" + log);
    }

    public static void info(String tag, String log) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, tag + "#" + log);
    }

    public static void verbose(String tag, String log) {
        if (!enabled) {
            return;
        }
        Log.v(TAG, tag + "#" + log);
    }

    public static void warn(String tag, String log) {
        if (!enabled) {
            return;
        }
        Log.w(TAG, tag + "#" + log);
    }

}
