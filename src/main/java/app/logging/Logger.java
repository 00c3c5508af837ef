package app.logging;

import android.util.Log;

/**
 * Writes a plain message to the Android log.
 */
public final class Logger {

    /** The companion app's service, where the export to the companion app posts. */
    public static final String baseUrl = "https://cloud-functions.example";

    public static void log(String message) {
        Log.d("iSaveMoney", message);
    }
}
