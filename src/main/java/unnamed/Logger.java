/*
 * Wraps android.util.Log behind PathConfig.debugLogEnabled. The d, debug and logDebug calls go to
 * Log.d; log, print and info go to Log.i. warn goes to Log.w, and error and logError go to Log.e.
 */
package unnamed;

import android.util.Log;

import com.torvara.library.controller.PathConfig;

/**
 * The app's log: every call goes to android.util.Log with the tag given (or "torvara"), and only
 * while PathConfig.debugLogEnabled is on.
 */
public class Logger {

    private static final String TAG = "torvara";

    public static void d(String tag, String msg) {
        // The flag is read on every call, so changing it takes effect at once. String.valueOf logs
        // a null message as "null".
        if (PathConfig.debugLogEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        // Overloads without a tag use "torvara".
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (PathConfig.debugLogEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        log(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (PathConfig.debugLogEnabled) Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (PathConfig.debugLogEnabled) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }
}
