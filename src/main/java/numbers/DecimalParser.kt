package numbers

import java.math.BigDecimal

/** Typed digits as a number, or null while they are no number yet (empty, a lone "."). */
object DecimalParser {
    @JvmStatic
    fun parseOrNull(text: String): BigDecimal? = text.toBigDecimalOrNull()
}
