// TEMPORARY stand-in for src/main/java/app/util/CurrencyUtils.java (the data layer's formatting
// utilities, still out of the build): the two methods that the calculator calls, as that file
// has them. Delete this file when the data layer brings the real CurrencyUtils into the build.
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class CurrencyUtils {

    public static int getFractionDigits(String Currency) {
        if (Currency.indexOf("_KW") > -1 || Currency.indexOf("_BH") > -1 || Currency.indexOf("_JO") > -1 || Currency.indexOf("_LY") > -1 || Currency.indexOf("_TN") > -1 || Currency.indexOf("_IQ") > -1 || Currency.indexOf("_OM") > -1) {
            return 3;
        } else {
            return 2;
        }
    }

    public static String formatNumber(int digits, String value) {
        value = value.replace(",", ".");
        DecimalFormat df = new DecimalFormat(digits == 3 ? "0.000" : "0.00");
        df.setRoundingMode(RoundingMode.HALF_EVEN);
        return df.format(Double.parseDouble(value));
    }
}
