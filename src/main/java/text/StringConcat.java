package text;

/**
 * Appends strings to a builder and returns the text.
 */
public final class StringConcat {

    public static String concat(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
