/*
 * Picks one of three jobs by the constructor's kind: restoring text-unit values, configuring the
 * plain-text charset plugin, or measuring a char sequence. For plugin setup, the configured
 * charsets are split by whether they carry a quality weight, sorted, and joined into one
 * Accept-Charset string. That string goes to the render-request hook, while the response fallback
 * charset goes to the body-transform hook.
 */
package app.saver

import app.common.CharsetText
import app.http.PlainTextPlugin
import app.http.PlainTextSettings
import app.http.RenderRequestHook
import app.packing.TextUnitPacking
import app.pluginapi.PluginSetupScope
import app.pluginapi.TransformBodyHook
import app.state.TextUnitType
import app.state.TextUnitValue
import kotlin.math.roundToInt

/**
 * Restores a [TextUnitValue] (kind 0), sets up the plain-text charset plugin (kind 1),
 * or returns the length of a char sequence (any other kind).
 */
class CharsetHeaderBuilder(@JvmField val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? = when (kind) {
    // False stands for an absent value; otherwise index 0 holds the number and index 1 the unit
    // type, and a null in either throws.
    0 -> {
        if (input == false) {
            TextUnitValue(TextUnitValue.UNSPECIFIED)
        } else {
            val saved = input as List<Any>
            val value = (saved[0] as Float?)!!
            val type = (saved[1] as TextUnitType?)!!
            TextUnitValue(TextUnitPacking.pack(type.value, value))
        }
    }

    1 -> {
        val scope = input as PluginSetupScope<PlainTextSettings>
        val settings = scope.config
        val withQuality = settings.charsetQuality.toList().sortedWith(PlainTextPlugin.QualityOrder())
        val withoutQuality = settings.charsets
            .filter { !settings.charsetQuality.containsKey(it) }
            .sortedWith(PlainTextPlugin.CharsetNameOrder())

        // Accept-Charset value: plain charsets first, then the weighted ones
        val header = StringBuilder()
        for (charset in withoutQuality) {
            if (header.isNotEmpty()) {
                header.append(",")
            }
            header.append(CharsetText.nameOf(charset))
        }
        for ((charset, quality) in withQuality) {
            if (header.isNotEmpty()) {
                header.append(",")
            }
            check(quality.toDouble() in 0.0..1.0)
            // Keeps two decimals: 0.456 becomes 45.6, rounds to 46 and prints as 0.46.
            val roundedQuality = (100 * quality).roundToInt() / 100.0
            header.append(CharsetText.nameOf(charset) + ";q=" + roundedQuality)
        }
        val fallback = settings.responseFallback
        // The header falls back to the single fallback name only when no charset was configured at
        // all.
        if (header.isEmpty()) {
            header.append(CharsetText.nameOf(fallback))
        }
        val acceptCharset = header.toString()
        // The request charset never uses the fallback: with both lists empty it is UTF-8.
        val requestCharset = withoutQuality.firstOrNull()
            ?: withQuality.firstOrNull()?.first
            ?: Charsets.UTF_8

        scope.install(RenderRequestHook, PlainTextPlugin.AcceptCharsetHandler(acceptCharset, requestCharset, null))
        scope.install(TransformBodyHook, PlainTextPlugin.ResponseCharsetHandler(fallback, null))
        Unit
    }

    else -> {
        (input as CharSequence).length
    }
}
}
