package app.ui;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Small helpers that the screens share: inflating a row layout, reading a list from its end,
 * building a one-value ContentValues, prefixing a message.
 */
public final class ViewInflater {

    public static View inflate(ViewGroup group, int resId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(group.getContext()).inflate(resId, root, attachToRoot);
    }

    public static View inflateView(ViewGroup group, int resId, ViewGroup root, boolean attachToRoot) {
        return inflate(group, resId, root, attachToRoot);
    }

    /** Counts from the end: index 1 is the last item. */
    public static Object getFromEnd(int index, List<?> list) {
        return list.get(list.size() - index);
    }

    public static Object getItem(int index, List<?> list) {
        return getFromEnd(index, list);
    }

    public static Object fromEnd(int index, List<?> list) {
        return getFromEnd(index, list);
    }

    public static ContentValues createContentValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /** The prefix followed by the value: concat(3, "n=") gives "n=3". */
    public static String concat(Object value, String prefix) {
        return prefix + value;
    }
}
