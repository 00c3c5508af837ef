package app.logging;

import android.util.Log;

/**
 * Writes a plain message to the Android log.
 */
public final class Logger {

    public static void log(String message) {
        Log.d("iSaveMoney", message);
    }
}
