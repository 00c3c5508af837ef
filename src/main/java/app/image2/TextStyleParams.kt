/*
 * Holds optional text styling values, each null when unset, that loadText reads to pick a font.
 */
package app.image2

import font.FontFamilyRef
import font.FontStyleValue
import font.FontSynthesisValue
import style.BaselineShiftValue
import style.TextAlignValue
import style.TextDecorationValue
import style.TextDirectionValue
import unit.TextUnitValue
import graphics.ColorValue
import graphics.ShadowValue

internal data class TextStyleParams(
    val color: ColorValue?,
    val fontSize: TextUnitValue?,
    val fontWeight: FontFamilyRef?,
    val fontStyle: FontStyleValue?,
    val fontSynthesis: FontSynthesisValue?,
    val letterSpacing: TextUnitValue?,
    val baselineShift: BaselineShiftValue?,
    val background: ColorValue?,
    val textDecoration: TextDecorationValue?,
    val shadow: ShadowValue?,
    val textAlign: TextAlignValue?,
    val textDirection: TextDirectionValue?,
    val lineHeight: TextUnitValue?,
    val fontFamily: String?,
)
