/*
 * Stateless static helpers for number, date and text handling. Malformed numeric input generally
 * yields 0 instead of throwing. Day-boundary and date helpers use the default time zone through
 * Calendar.getInstance. Several text helpers return "" for null.
 */
package app.util;

import app.text.StringUtils;

import android.util.Log;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Scalar parsing, rounding, date/timestamp and string formatting helpers.
 */
public final class ValueUtils {

    /**
     * Strings longer than 20 characters keep their first 20 and gain "...", giving 23 characters;
     * strings of 20 or fewer are returned unchanged.
     */
    public static String abbreviate(String Description) {
        if (Description == null) {
            return "";
        }
        if (Description.length() > 20) {
            return Description.substring(0, 20) + "...";
        }
        return Description;
    }

    public static String timestampedName(String name) {
        // Uses the default locale and time zone, so the prefix looks like "03_07_2024_14_05_09"
        // followed directly by name.
        SimpleDateFormat s = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
        String format = s.format(new Date());
        return format + name;
    }

    public static String formatDouble(double value) {
        // Keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46" and 2.0 gives
        // "2". A comma separator from the locale is turned into a dot.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value).replace(",", ".");
    }

    public static Double toDoubleOrZero(String amount) {
        try {
            // A null or non-numeric string ends up in the catch and returns 0.
            return Double.valueOf(amount.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    public static double parseDoubleSafe(String str) {
        double result = 0;
        try {
            // A lone "." or "-" would fail to parse, so both short-circuit to 0. Null throws
            // inside the try and also gives 0.
            if (!str.equals(".") && !str.equals("-"))
                if (str.length() > 0) {
                    result = Double.parseDouble(str.replace(",", "."));
                }
        } catch (Exception e) {

        }

        return result;

    }

    public static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

    /**
     * Empty or non-integer text, or text that overflows an int, returns 0.
     */
    public static int readIntFromEditText(EditText editText) {
        if (editText.getText() == null)
            return 0;
        if (editText.getText().toString() == null)
            return 0;

        try {
            return Integer.parseInt(editText.getText().toString());
        } catch (Exception ex) {
            return 0;
        }

    }

    public static long endOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);

        return c.getTimeInMillis();
    }

    public static boolean isNonZero(double value) {
        // Both comparisons widen to the same double zero, so this is false for 0.0 and -0.0 and
        // true for everything else, including NaN.
        return value != 0.0f && value != 0d;
    }

    public static boolean isNotBlank(String value) {
        return !(value == null || value.trim().equals(""));
    }

    public static long parseDateMillis(String dateStr, String dateFormat) {
        // The pattern uses the default locale and time zone, and text that cannot be parsed
        // returns 0.
        DateFormat format = new SimpleDateFormat(dateFormat);
        try {
            Date mDate = format.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);

            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            return 0L;
        }

    }

    public static String extractNumber(String value, String decimalStyle) {
        String val = "";
        for (int i = 0; i < value.length(); i++) {
            // Keeps only digits, '.', '-' and ','; currency symbols, spaces and letters are
            // dropped.
            if (value.charAt(i) == '0' || value.charAt(i) == '1' || value.charAt(i) == '2' ||
                    value.charAt(i) == '3' || value.charAt(i) == '4' || value.charAt(i) == '5' ||
                    value.charAt(i) == '6' || value.charAt(i) == '7' || value.charAt(i) == '8' ||
                    value.charAt(i) == '9' || value.charAt(i) == '.' || value.charAt(i) == '-'
                    || value.charAt(i) == ',') {
                // Yes; append it to the formatted value:
                val = StringUtils.builderOf(val).append(value.charAt(i)).toString();
            }
        }
        // decimalStyle must have at least two characters. If its second character is ',', commas
        // are treated as grouping and removed. If it is '.', dots are removed and the comma
        // becomes the decimal point, so "1.234,5" becomes "1234.5". Any other character leaves
        // both separators in place.
        if (decimalStyle.charAt(1) == ',') {
            val = val.replace(",", "");
        } else if (decimalStyle.charAt(1) == '.') {
            val = val.replace(".", "");
            val = val.replace(",", ".");
        }
        return val;
    }

    public static double roundTo2(double value) {
        double result = 0.00;
        try {
            // String.format uses Locale.US, so the decimal separator is always a dot that
            // parseDouble accepts.
            result = Double.parseDouble(String.format(Locale.US, "%.2f", value));
        } catch (Exception e) {
            Log.v("ConvertRound", e.getMessage());
            return value;
        }

        return result;
    }

    public static double roundTo8(double value) {
        double result = 0.00;
        try {
            // Same locale behaviour as roundTo2, but at 8 decimals.
            result = Double.parseDouble(String.format(Locale.US, "%.8f", value));
        } catch (Exception e) {
            Log.v("ConvertRound", e.getMessage());
            return value;
        }

        return result;
    }

    public static String removeAccents(String input) {
        if (input == null) {
            return "";
        }
        // Each character in source is replaced by the character at the same index in target, so
        // both strings must stay the same length and aligned.
        String source = "ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖØŒŠþÙÚÛÜÝŸàáâãäåæçèéêëìíîïðñòóôõöøœšÞùúûüýÿ";
        String target = "aaaaaaaceeeeiiiidnooooooospuuuuyyaaaaaaaceeeeiiiionooooooospuuuuyy";
        int p = 0;
        int q = input.length() - 1;
        StringBuffer sbf = null;

        // Scans right to left and copies the input into a buffer only on the first match. An input
        // with no listed characters is returned as the same object.
        for (p = q; p >= 0; p--) {
            int i = source.indexOf(input.charAt(p));

            if (i >= 0) {
                if (sbf == null) {
                    sbf = new StringBuffer(input);
                }

                sbf.setCharAt(p, target.charAt(i));
            }
        }

        if (sbf == null) {
            return input;
        } else {
            return sbf.toString();
        }
    }

    public static String shorten(String input) {
        if (input == null) {
            return "";
        }
        // Unlike abbreviate, a long string keeps only 19 characters plus "...", giving 22 in
        // total, while exactly 20 characters pass unchanged.
        if (input.length() <= 20) {
            return input;
        }
        return input.substring(0, 19) + "...";
    }

    public static long addSaturdays(int x, long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        // Each round moves at least one day forward, then on to the next Saturday, so a start on a
        // Saturday with x = 1 lands 7 days later. An x of 0 or less returns date unchanged, and
        // the time of day is kept.
        while (x > 0) {
            c.add(Calendar.DAY_OF_MONTH, 1);

            while (!(c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            x--;
        }

        return c.getTimeInMillis();
    }
}
