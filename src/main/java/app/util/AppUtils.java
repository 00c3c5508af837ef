package app.util;

import android.app.PendingIntent;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

import app.format.AmountFormatter;
import app.format.DateFormatter;

/**
 * Small helpers that screens share: amounts with their currency, dates in a pattern, typed
 * amounts, colours and pending-intent flags.
 */
public final class AppUtils {

    public static String formatCurrency(double amount, Locale locale) {
        return AmountFormatter.format(amount, locale, true);
    }

    public static String formatAmount(double amount, Locale locale) {
        return AmountFormatter.format(amount, locale, true);
    }

    /** A time in seconds or milliseconds in the pattern. */
    public static String formatDate(long time, String pattern) {
        return DateFormatter.format(time, pattern);
    }

    /** A typed amount; a comma is read as the decimal point and anything unreadable as 0. */
    public static double parseAmount(String text) {
        return ValueUtils.parseDoubleSafe(text);
    }

    public static double toDouble(String text) {
        return ValueUtils.parseDoubleSafe(text);
    }

    public static long startOfDay(long time) {
        return ValueUtils.startOfDay(time);
    }

    public static int getColor(int colorId, Resources resources) {
        return resources.getColor(colorId, null);
    }

    /** Pending intents are updated in place and immutable, as Android 12 requires. */
    public static int getPendingIntentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    public static void log(String message) {
        Log.d("iSaveMoney", message);
    }

    /**
     * The field separator of a CSV import by its index in default_import_separators_array:
     * 1 comma, 2 semicolon, 3 tab, 4 pipe; any other index is a comma.
     */
    public static char separatorChar(int index) {
        switch (index) {
            case 2:
                return ';';
            case 3:
                return '\t';
            case 4:
                return '|';
            default:
                return ',';
        }
    }
}
