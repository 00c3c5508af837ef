package app.text;

import android.util.Log;

import java.util.UUID;

/**
 * Builds the random tokens that records carry to be matched across backup and restore.
 */
public final class TextBuilder {

    /**
     * Logs the builder's text followed by the UUID under tag and returns the UUID as a string.
     */
    public static String uuidString(UUID uuid, StringBuilder builder, String tag) {
        Log.v(tag, builder.append(uuid).toString());
        return uuid.toString();
    }
}
