package app.logging;

import android.util.Log;

/**
 * Records errors that the app catches and carries on after: written to the Android log.
 */
public final class ErrorLogger {

    public static void log(Throwable error) {
        Log.e("iSaveMoney", String.valueOf(error.getMessage()), error);
    }

    public static void log(String message) {
        Log.e("iSaveMoney", message);
    }

    public static void logException(Throwable error) {
        log(error);
    }

    public static void report(Throwable error) {
        log(error);
    }
}
