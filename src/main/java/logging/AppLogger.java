/*
 * Routes the app's logging through one Tree whose methods map to the Android log levels under a
 * fixed tag. The five static fields hold that same object, and the static one-argument methods
 * call it with no format arguments. Nothing else is stored.
 */
package logging;

import android.util.Log;

/**
 * The app's logger: one Tree, reached under each of the names the code uses, that formats its
 * message with the given arguments and writes it to logcat.
 */
public final class AppLogger {

    public static final String TAG = "iSaveMoney";

    public static class Tree {
        public final void log(String message, Object... args) {
            // log and debug both write at debug level, so their output cannot be told apart.
            Log.d(TAG, format(message, args));
        }

        public final void debug(String message, Object... args) {
            Log.d(TAG, format(message, args));
        }

        public final void info(String message, Object... args) {
            Log.i(TAG, format(message, args));
        }

        public final void warn(String message, Object... args) {
            Log.w(TAG, format(message, args));
        }

        public final void error(String message, Object... args) {
            Log.e(TAG, format(message, args));
        }

        private static String format(String message, Object... args) {
            // With no arguments the message is written as given, so a "%" in it is not treated as
            // a format. With arguments, String.format fills the placeholders, e.g. ("Backup not
            // read: %s", e) inserts e's text. A null message prints "null".
            return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
        }
    }

    public static final Tree INSTANCE = new Tree();
    /**
     * Each alias refers to the same object as INSTANCE, so any of them compared with == to
     * INSTANCE is true.
     */
    public static final Tree instance = INSTANCE;
    public static final Tree logger = INSTANCE;
    public static final Tree tree = INSTANCE;
    public static final Tree root = INSTANCE;

    /**
     * The static forms pass no arguments, so the message takes the verbatim branch of format.
     */
    public static void log(String message) {
        INSTANCE.log(message);
    }

    public static void debug(String message) {
        INSTANCE.debug(message);
    }

    public static void info(String message) {
        INSTANCE.info(message);
    }

    public static void warn(String message) {
        INSTANCE.warn(message);
    }

    /**
     * warning is an alias of warn and logs at the same warn level.
     */
    public static void warning(String message) {
        INSTANCE.warn(message);
    }

    public static void error(String message) {
        INSTANCE.error(message);
    }
}
