/*
 * Holds shared save/restore pairs for text state, plus helpers for nullable values and colors.
 * Restorers of composite values, such as StateRestorer and PluginInstaller, reach nested restorers
 * through these fields at call time. VersionComparator saves each locale through saveValue and
 * localeSaver. Absent values are written as false, which the restorers shown here read back as
 * unspecified or null.
 */
package app.saver

import app.billing.LocaleListRestore
import app.common.ColorPacking
import app.coroutines.FontWeightSave
import app.events.DecorationRestore
import app.gestures.OffsetRestore
import app.graphics.ColorValue
import app.input.DecorationSave
import app.nodes.ListRestoreFunctions
import app.nodes.NodeFunctions
import app.nodes.NodeRestoreFunctions
import app.nodes.NodeSaveFunctions
import app.pairs.SaverPair
import app.platform.ParagraphRestore
import app.platform.ShadowRestore
import app.saveable.Saver
import app.saveable.SaverScope
import app.serializers.DirectionRestore
import app.serializers.ListSave
import app.serializers.PairRestore
import app.serializers.StringValueSave
import app.widgets.SpanListRestore
import app.widgets.StyleSetRestore

/** Save/restore pairs for text state; the first function of each pair saves, the second restores. */
object SaverRegistry {

    @JvmField
    val annotatedSaver = SaverPair(AnnotatedSave(), NodeFunctions(3))

    @JvmField
    val spanListSaver = SaverPair(SpanListSave(0), SpanListRestore(2))

    @JvmField
    val brushSaver = SaverPair(NodeSaveFunctions(2), NodeRestoreFunctions(3))

    @JvmField
    val directionSaver = SaverPair(DirectionSave(), DirectionRestore(2))

    /**
     * Restored by NotFailureFilter kind 0, which wraps the string and throws on null.
     */
    @JvmField
    val stringValueSaver = SaverPair(StringValueSave(2), NotFailureFilter(0))

    @JvmField
    val listSaver = SaverPair(ListSave(1), ListRestoreFunctions(1))

    /**
     * Restored by PluginInstaller kind 0 into a PermissionDeniedFragment.Request.
     */
    @JvmField
    val requestSaver = SaverPair(RequestSave(1), PluginInstaller(0))

    @JvmField
    val paragraphSaver = SaverPair(ParagraphSave(0), ParagraphRestore(2))

    /**
     * Restored by StateRestorer kind 1 from a list read at indexes 0 through 13.
     */
    @JvmField
    val textStyleSaver = SaverPair(StyleSave(1), StateRestorer(1))

    @JvmField
    val styleSetSaver = SaverPair(ShadowSave(1), StyleSetRestore(3))

    @JvmField
    val textDecorationSaver = SaverPair(DecorationSave(1), DecorationRestore(1))

    @JvmField
    val geometricTransformSaver = SaverPair(NodeSaveFunctions(1), NodeRestoreFunctions(2))

    @JvmField
    val lineHeightSaver = SaverPair(RequestSave(0), PairRestore(1))

    @JvmField
    val fontWeightSaver = SaverPair(FontWeightSave(1), FontWeightRestore(0))

    @JvmField
    val baselineShiftSaver = SaverPair(BaselineShiftSave(0), BaselineShiftRestore(0))

    init {
        SaverPair(StyleSave(0), StateRestorer(0))
    }

    @JvmField
    val shadowSaver = SaverPair(ShadowSave(0), ShadowRestore(2))

    @JvmField
    val colorSaver = NonNullSaver(ColorSave, ColorRestore)

    /**
     * Its restore half is CharsetHeaderBuilder kind 0, which turns false into an unspecified text
     * unit.
     */
    @JvmField
    val textUnitSaver = NonNullSaver(TextUnitSave(), CharsetHeaderBuilder(0))

    /**
     * CharAtFunction kind 0 saves the offset as two floats taken from the high and low 32 bits of
     * its packed long.
     */
    @JvmField
    val offsetSaver = NonNullSaver(CharAtFunction(0), OffsetRestore(2))

    /**
     * VersionComparator kind 0 reads localeSaver only when it runs, so declaring localeSaver
     * further down does not matter.
     */
    @JvmField
    val localeListSaver = SaverPair(VersionComparator(0), LocaleListRestore(1))

    @JvmField
    val localeSaver = SaverPair(StringComparatorFactory(0), NodeFunctions(4))

    @JvmField
    val alignSaver = SaverPair(DecorationSave(2), DecorationRestore(2))

    /** Saves [value] with [saver]; a null value or a null saved form becomes false. */
    @JvmStatic
    fun <T : Saver<Original, Saveable>, Original, Saveable> saveValue(
        value: Original?, saver: T, scope: SaverScope,
    ): Any {
        // A null input and a null saved form both become false, so a list of saved items keeps one
        // entry per item.
        if (value != null) {
            val result = saver.save(scope, value)
            if (result != null) {
                return result
            }
        }
        return false
    }

    /** Saves a color as an int; the packed value 16 is saved as false. */
    object ColorSave : (Any?, Any?) -> Any? {
        override fun invoke(p1: Any?, p2: Any?): Any? {
            val value = (p2 as ColorValue).value
            return if (value == 16L) false else ColorPacking.toInt(value)
        }
    }

    /** Restores a color saved by [ColorSave]. */
    object ColorRestore : (Any?) -> Any? {
        override fun invoke(p1: Any?): Any? =
            if (p1 == false) {
                ColorValue(ColorValue.UNSPECIFIED)
            } else {
                // The int goes into the upper 32 bits with the low bits zero, so a saved 1
                // restores as 4294967296.
                ColorValue((p1 as Int).toLong() shl 32)
            }
    }
}
