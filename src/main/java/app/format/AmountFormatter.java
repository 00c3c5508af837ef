package app.format;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Amounts as the user's settings show them: in the currency's locale, with or without decimals.
 */
public final class AmountFormatter {

    public static String format(double amount, Locale locale, boolean displayDecimal) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        if (!displayDecimal) {
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
        }
        return format.format(amount);
    }
}
