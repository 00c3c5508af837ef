/*
 * Plain pair of two strings, a key and its value.
 */
package app.backup2;

public final class KeyValue {
    public String key;
    public String value;
}
