package app.shared.view.helper;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ValueUtils;

/** Small helpers of the forms and lists: field text, row inflation, bundles and logs. */
public final class ViewHelper {

    private ViewHelper() {}

    /** The length of the field's text without its surrounding blanks. */
    public static int trimmedLength(TextView view) {
        return view.getText().toString().trim().length();
    }

    /** Whether the field's text, without its surrounding blanks, is text. */
    public static boolean textEquals(TextView view, String text) {
        return view.getText().toString().trim().equals(text);
    }

    /** The amount typed in the field; text that is no number reads as ValueUtils.parseDoubleSafe reads it. */
    public static double amountOf(TextView view) {
        return ValueUtils.parseDoubleSafe(view.getText().toString());
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** A bundle that holds text under key. */
    public static Bundle newBundle(String key, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(key, text);
        return bundle;
    }

    /** Sets the label id and the time of the change of an expense row. */
    public static void putLabelUpdate(long labelId, ContentValues values, String labelKey, long now, String timeKey) {
        values.put(labelKey, labelId);
        values.put(timeKey, now);
    }

    /** Logs the message in builder followed by value. */
    public static void logValue(StringBuilder builder, Object value, String tag) {
        Log.v(tag, builder.append(value).toString());
    }

    public static void logError(Throwable error, String tag) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
