/*
 * Provides thin wrappers over StringBuilder and the + operator. Their only job is to join two or
 * three strings in the order they are given.
 */
package app.text;

/**
 * String joining helpers.
 */
public final class StringUtils {

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builderOfJoined(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Because this uses the + operator, a null argument appears as the text "null" rather than
     * throwing an exception.
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
