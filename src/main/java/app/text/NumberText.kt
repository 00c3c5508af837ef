package app.text

import java.text.DecimalFormat

/** A number in the given format with a suffix after it, e.g. "25.0%". */
object NumberText {
    @JvmStatic
    fun formatWithSuffix(format: DecimalFormat, value: Double, builder: StringBuilder, suffix: String): String =
        builder.append(format.format(value)).append(suffix).toString()
}
