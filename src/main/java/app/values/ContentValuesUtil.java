package app.values;

import android.content.ContentValues;

/**
 * Small helpers that the DAOs use while they fill ContentValues.
 */
public final class ContentValuesUtil {

    /**
     * Puts value under key and hands back result, which the caller stores under its own key.
     */
    public static Long putInt(int value, ContentValues values, String key, long result) {
        values.put(key, value);
        return result;
    }

    /**
     * Appends the number and the separator, e.g. "Every " with 3 and " " gives "Every 3 ".
     */
    public static String appendInt(int value, String separator, StringBuilder builder) {
        return builder.append(value).append(separator).toString();
    }
}
