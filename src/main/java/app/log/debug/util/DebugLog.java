/*
 * Static, switchable wrapper over android.util.Log: every message goes out under one shared tag,
 * and nothing is written while disabled.
 */
package app.log.debug.util;

import android.util.Log;

/**
 * 调试日志 (android.util.Log 封装)
 */
public class DebugLog {

    private static String tag = "DebugLog";
    private static boolean enabled = true;

    public static void setTag(String t) {
        tag = t;
    }

    public static void setEnabled(boolean e) {
        enabled = e;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it is logged.
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
