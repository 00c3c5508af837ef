package app.debug;

import android.util.Log;

/**
 * Verbose log of a number under a label.
 */
public final class DebugLogger {
    public static void log(int value, String label, String tag) {
        Log.v(tag, label + value);
    }
}
