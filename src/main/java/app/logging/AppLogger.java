package app.logging;

import android.util.Log;

/**
 * The app's debug log: formats a message and writes it to the Android log.
 */
public final class AppLogger {
    public static final AppLogger instance = new AppLogger();

    public void log(String format, Object... args) {
        Log.d("iSaveMoney", String.format(format, args));
    }
}
