/*
 * Measures text with a chosen font family list and publishes the resulting layout through the
 * given state holder.
 */
package app.image2

import format.AmountFormatter
import font.FontFamilyRef
import font.TextLayout
import state.MutableStateHolder
import measure.TextMeasurer

internal suspend fun loadText(
    text: String?,
    font: FontFamilyRef?,
    styleParams: TextStyleParams?,
    context: TextMeasurer,
    holder: MutableStateHolder<TextLayout?>,
) {
    // A null text returns early without touching holder, so any earlier layout stays in place.
    if (text == null) return
    // Falls back in order: the explicit font, then styleParams.fontWeight, then
    // FontFamilyRef.Default.
    val fontFamily = if (font != null) font else styleParams?.fontWeight
    val fontFamily2 = fontFamily ?: FontFamilyRef.Default
    val list = AmountFormatter.fontFamilyList(fontFamily2)
    val value = context.measure(text, list)
    holder.value = value
}
