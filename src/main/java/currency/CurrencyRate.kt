/*
 * Mutable holder for one conversion rate between two currency codes, defaulting to empty codes and
 * zero.
 */
package currency

class CurrencyRate(
    var fromCurrency: String = "",
    var toCurrency: String = "",
    var rateValue: Double = 0.0
)
