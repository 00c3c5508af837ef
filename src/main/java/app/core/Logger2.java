/*
 * Wraps android.util.Log behind a process-wide minimum level: each method logs only when
 * isLoggable lets its priority through.
 */
package app.core;

import android.util.Log;

public final class Logger2 {
    /**
     * Compared against Android priorities (3 debug, 4 info, 5 warn, 6 error); the default of 3
     * lets every method here log.
     */
    public static int logLevel = 3;

    public static void debug(String tag, String message) {
        if (isLoggable(3, tag)) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable th) {
        if (isLoggable(3, tag)) {
            Log.d(tag, message, th);
        }
    }

    public static void error(String context, String message) {
        if (isLoggable(6, context)) {
            Log.e(context, message);
        }
    }

    public static void error(String context, String message, Throwable th) {
        if (isLoggable(6, context)) {
            Log.e(context, message, th);
        }
    }

    public static void info(String context, String message) {
        if (isLoggable(4, context)) {
            Log.i(context, message);
        }
    }

    /**
     * Passes when the priority is at or above logLevel, or when the system enables the tag at that
     * priority. With logLevel 6, a warn (5) logs only if Log.isLoggable reports the tag enabled.
     */
    public static boolean isLoggable(int i, String str) {
        return logLevel <= i || Log.isLoggable(str, i);
    }

    public static void warn(String context, String message) {
        if (isLoggable(5, context)) {
            Log.w(context, message);
        }
    }

    public static void warn(String context, String message, Throwable th) {
        if (isLoggable(5, context)) {
            Log.w(context, message, th);
        }
    }
}
