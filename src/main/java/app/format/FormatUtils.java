package app.format;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import java.util.Locale;

import app.util.ValueUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Amounts and dates as the screens show and read them, in the user's settings (date format, time
 * format, currency locale). The rules live in ValueUtils, AmountFormatter and DateFormatter.
 */
public final class FormatUtils {

    /** A time in seconds or milliseconds, in the settings' date format. */
    public static String formatDate(long time, String dateFormat) {
        return DateFormatter.format(time, dateFormat);
    }

    /** A time in seconds or milliseconds, in the settings' time format. */
    public static String formatTime(long time, String timeFormat) {
        return DateFormatter.format(time, timeFormat);
    }

    /** Milliseconds of a date typed in the settings' date format; 0 when it does not parse. */
    public static long parseDate(String text, String dateFormat) {
        return ValueUtils.parseDateMillis(text, dateFormat);
    }

    /** A typed amount; a comma is read as the decimal point and anything unreadable as 0. */
    public static double parseAmount(String text) {
        return ValueUtils.parseDoubleSafe(text);
    }

    /** An amount for an input field: at most two decimals, a dot as the decimal point. */
    public static String formatAmount(double amount) {
        return ValueUtils.formatDouble(amount);
    }

    /** An amount with the currency of the locale. */
    public static String formatAmount(double amount, Locale locale) {
        return AmountFormatter.format(amount, locale, true);
    }

    public static String formatMoney(double amount, Locale locale) {
        return AmountFormatter.format(amount, locale, true);
    }

    public static long startOfDay(long time) {
        return ValueUtils.startOfDay(time);
    }

    public static int getIntValue(EditText editText) {
        return ValueUtils.readIntFromEditText(editText);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void log(String message) {
        Log.d("iSaveMoney", message);
    }

    /** Sends an analytics event with its value (the analytics stand-in sends nothing). */
    public static void sendEvent(String name, int value, Context context) {
        Bundle params = new Bundle();
        params.putInt("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }
}
