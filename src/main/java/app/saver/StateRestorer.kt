/*
 * Rebuilds text ranges and text styles from the lists their savers wrote, or copies a map entry
 * under a case-insensitive key. For a style, each list position feeds one constructor argument.
 * Nested values go back through the matching SaverRegistry restorer, and false or null gives a
 * null property. Color, font size, letter spacing and background must be present.
 */
package app.saver

import app.collections.ParamEntry
import app.font.FontStyleValue
import app.font.FontSynthesisValue
import app.font.FontWeightValue
import app.graphics.ColorValue
import app.graphics.ShadowValue
import app.locale.LocaleListValue
import app.ranges.RangePacker
import app.state.TextUnitValue
import app.style.BaselineShiftValue
import app.style.GeometricTransformValue
import app.style.TextDecorationValue
import app.util.Preconditions2

/**
 * Restores a [TextRange] (kind 0) or a [TextStyle] (kind 1) from its saved list,
 * or copies a map entry under a case-insensitive key (any other kind).
 */
class StateRestorer(@JvmField val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(saved: Any?): Any? = when (kind) {
    0 -> {
        val values = saved as List<Any>
        // Start at index 0 and end at index 1 are both required; a saved [2, 5] is passed to
        // RangePacker.pack as start 2 and end 5.
        val start = (values[0] as Int?)!!
        val end = (values[1] as Int?)!!
        TextRange(RangePacker.pack(start, end))
    }

    1 -> {
        val values = saved as List<Any?>
        // A saved false goes through ColorRestore and yields an unspecified color, not null; only
        // a missing element makes the non-null assertion throw.
        val color = (values[0]?.let { SaverRegistry.ColorRestore.invoke(it) } as ColorValue?)!!
        // Font size and letter spacing both go through textUnitSaver, so a false becomes an
        // unspecified unit.
        val fontSize = (values[1]?.let { SaverRegistry.textUnitSaver.restore(it) } as TextUnitValue?)!!
        val fontWeight = values[2].let {
            if (it == false || it == null) null
            else (SaverRegistry.fontWeightSaver.restore as (Any) -> Any?).invoke(it) as FontWeightValue
        }
        // These two are stored directly and cast back without a restorer; null stays null.
        val fontStyle = values[3] as FontStyleValue?
        val fontSynthesis = values[4] as FontSynthesisValue?
        // index 5 is not read back
        val fontFeatureSettings = values[6] as String?
        val letterSpacing = (values[7]?.let { SaverRegistry.textUnitSaver.restore(it) } as TextUnitValue?)!!
        val baselineShift = values[8].let {
            if (it == false || it == null) null
            else (SaverRegistry.baselineShiftSaver.restore as (Any) -> Any?).invoke(it) as BaselineShiftValue
        }
        val geometricTransform = values[9].let {
            if (it == false || it == null) null
            else (SaverRegistry.geometricTransformSaver.restore as (Any) -> Any?).invoke(it) as GeometricTransformValue
        }
        val localeList = values[10].let {
            if (it == false || it == null) null
            else (SaverRegistry.localeListSaver.restore as (Any) -> Any?).invoke(it) as LocaleListValue
        }
        val background = (values[11]?.let { SaverRegistry.ColorRestore.invoke(it) } as ColorValue?)!!
        val textDecoration = values[12].let {
            if (it == false || it == null) null
            else (SaverRegistry.textDecorationSaver.restore as (Any) -> Any?).invoke(it) as TextDecorationValue
        }
        val shadow = values[13].let {
            if (it == false || it == null) null
            else (SaverRegistry.shadowSaver.restore as (Any) -> Any?).invoke(it) as ShadowValue
        }
        // The sixth argument is always null because nothing is restored for that slot.
        TextStyle(
            color,
            fontSize,
            fontWeight,
            fontStyle,
            fontSynthesis,
            null,
            fontFeatureSettings,
            letterSpacing,
            baselineShift,
            geometricTransform,
            localeList,
            background,
            textDecoration,
            shadow,
        )
    }

    else -> {
        val entry = saved as Map.Entry<*, *>
        // A non-String key throws ClassCastException; the value is carried over unchanged.
        ParamEntry(Preconditions2.toCaseless(entry.key as String), entry.value)
    }
}
}
