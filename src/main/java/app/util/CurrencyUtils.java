/*
 * Converts locale tags of the form "language_country" into Locale objects and picks a decimal
 * digit count from the country suffix. It builds DecimalFormat patterns for 0 to 4 digits and
 * rounds or formats numeric strings with half-even rounding. Commas in input and output are turned
 * into dots so results parse with Double.
 */
package app.util;

import android.util.Log;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Locale/currency string helpers and decimal formatting for monetary amounts.
 */
public final class CurrencyUtils {

    /**
     * Half-even rounding: with 2 digits, 3.125 becomes 3.12 and 3.135 becomes 3.14.
     */
    public static final RoundingMode roundingMode = RoundingMode.HALF_EVEN;

    public static Locale toLocale(String tag) {
        // Example: "en_IN" gives Locale("en", "IN"), while "fr" has no underscore and gives
        // Locale("fr", "") with an empty country.
        String parts[] = tag.split("_");
        String language = parts[0];
        String country = "";
        if (parts.length > 1)
            country = parts[1];
        Locale locale = new Locale(language, country);
        Log.v("testCurrency", locale.toString());
        return locale;
    }

    public static int getFractionDigits(String Currency) {
        // Returns 3 when the tag contains any of the seven listed "_XX" country suffixes, and 2
        // for every other tag.
        if (Currency.indexOf("_KW") > -1 || Currency.indexOf("_BH") > -1 || Currency.indexOf("_JO") > -1 || Currency.indexOf("_LY") > -1 || Currency.indexOf("_TN") > -1 || Currency.indexOf("_IQ") > -1 || Currency.indexOf("_OM") > -1) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Any digit count outside 0 to 4 falls back to "0.00".
     */
    public static String getPattern(int decimalplace) {
        String pattern = "0.00";
        if (decimalplace == 0) {
            pattern = "0";
        } else if (decimalplace == 1) {
            pattern = "0.0";
        } else if (decimalplace == 2) {
            pattern = "0.00";
        } else if (decimalplace == 3) {
            pattern = "0.000";
        } else if (decimalplace == 4) {
            pattern = "0.0000";
        }
        return pattern;
    }

    /**
     * A null or empty value, or any exception during parsing or formatting, yields 0.
     */
    public static double parseRounded(int digits, String value) {
        double result = 0;
        if (value != null) {
            if (value.length() > 0) {
                try {
                    double dbvalue = ValueUtils.parseDoubleSafe(value.replace(",", "."));
                    DecimalFormat df = new DecimalFormat(getPattern(digits));
                    df.setRoundingMode(roundingMode);
                    // The formatted text can use a comma separator in some default locales, so it
                    // is turned back into a dot before parsing. Example: digits 2 and "3,125" give
                    // 3.12.
                    result = Double.parseDouble(df.format(dbvalue).replace(",", "."));
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Unlike parseRounded, this has no null or error guard: a null or non-numeric value throws.
     */
    public static String formatNumber(int digits, String value) {
        value = value.replace(",", ".");
        DecimalFormat df = new DecimalFormat(getPattern(digits));
        df.setRoundingMode(roundingMode);
        return df.format(Double.parseDouble(value));
    }
}
