/*
 * Collects unrelated stateless helpers in one object that also serves as a component factory. They
 * cover argument checks, stream copying and reading, annotation lookup, and turning stored or
 * given date patterns into short and full display formats. Others decide whether a descriptor
 * overrides a special builtin, measure weighted row or column children in two passes, pull a
 * timestamp from a packet, merge style selectors, and render a packed corner radius. The object
 * holds no fields, so calls share no state. Only readAllBytes depends on another member (copyTo),
 * and isBuiltinOverride calls itself.
 */
package app.support

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.layout.Placeable
import app.backup.LookaheadPlaceable
import app.dates.DateUtils
import app.descriptors.CallableMemberDescriptor
import app.descriptors.util.DescriptorUtils
import app.errors.ErrorHelper
import app.format.FormatUtils
import app.layout.LookaheadLayoutPass
import app.layout.MeasureResult
import app.media.DateClickListener
import app.names.FqName
import app.output.OutputConfigImpl
import app.permissions.PermissionDeniedFragment
import app.reflect.AnnotationWrapper
import app.reflect.ClassIdUtils
import app.midenex.ui.Payee
import app.midenex.ui.RowColumnPolicy
import app.style.Selector
import app.text.MessageFormatter
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale

object DateFormatter : ComponentFactory<Any?> {

    /**
     * Ensures the value is `true`. Otherwise throws an `IllegalArgumentException`
     * with the [template] formatted with [args].
     */
    fun require(value: Boolean, template: String?, vararg args: Any?) {
        // The message is formatted only when the check fails, so a passing call costs no string
        // building.
        if (!value) {
            throw IllegalArgumentException(MessageFormatter.formatMessage(template, *args))
        }
    }

    @Throws(IOException::class)
    fun InputStream.copyTo(out: OutputStream, bufferSize: Int): Long {
        // Copies until read returns a negative count. A zero-length read just loops again, and the
        // stream is left open. A negative bufferSize fails at array creation.
        var bytesCopied: Long = 0
        val buffer = ByteArray(bufferSize)
        var bytes = read(buffer)
        while (bytes >= 0) {
            out.write(buffer, 0, bytes)
            bytesCopied += bytes
            bytes = read(buffer)
        }
        return bytesCopied
    }

    /**
     * Returns `true` if these Longs are values of equal long integer numbers.
     */
    infix fun Long.areLongsEqual(other: Long): Boolean = this == other

    fun Array<out Annotation>.findAnnotation(fqName: FqName): AnnotationWrapper? {
        // Compares each annotation by its class id's single FqName and keeps the first match, so a
        // null result means no annotation in the array has that name.
        val annotation = find { ClassIdUtils.classId(it.annotationClass.java).asSingleFqName() == fqName }
        return annotation?.let(::AnnotationWrapper)
    }

    /**
     * Presized to the array length; wrappers keep the array's order.
     */
    fun Array<out Annotation>.wrapAnnotations(): ArrayList<AnnotationWrapper> =
        mapTo(ArrayList<AnnotationWrapper>(size)) { AnnotationWrapper(it) }

    /**
     * Formats the day and month of [timeInMillis] in the order of the stored date format.
     */
    fun formatShortDate(timeInMillis: Long, context: Context): String {
        val sharedPref =
            context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val e: SharedPreferences.Editor = sharedPref.edit()
        val backupManager = BackupManager(context)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        val time = calendar.timeInMillis

        // The stored pattern wins; the string resource is only the fallback when no "date_format"
        // key exists.
        val dateFormat = sharedPref.getString(
            "date_format",
            context.resources.getString(R.string.dd_MM_yyyy)
        )

        // Drops the year but keeps the separator. Day-first patterns stay day-first, while
        // year-first and month-first ones both become month-first, e.g. "yyyy.MM.dd" gives
        // "MM.dd". Any unlisted pattern falls back to "MM/dd".
        val dateFormatSorted: String = if (dateFormat!!.equals("dd/MM/yyyy", ignoreCase = true)) {
            "dd/MM"
        } else if (dateFormat.equals("dd.MM.yyyy", ignoreCase = true)) {
            "dd.MM"
        } else if (dateFormat.equals("dd-MM-yyyy", ignoreCase = true)) {
            "dd-MM"
        } else if (dateFormat.equals("yyyy/MM/dd", ignoreCase = true)) {
            "MM/dd"
        } else if (dateFormat.equals("yyyy.MM.dd", ignoreCase = true)) {
            "MM.dd"
        } else if (dateFormat.equals("yyyy-MM-dd", ignoreCase = true)) {
            "MM-dd"
        } else if (dateFormat.equals("MM/dd/yyyy", ignoreCase = true)) {
            "MM/dd"
        } else if (dateFormat.equals("MM.dd.yyyy", ignoreCase = true)) {
            "MM.dd"
        } else if (dateFormat.equals("MM-dd-yyyy", ignoreCase = true)) {
            "MM-dd"
        } else {
            "MM/dd"
        }
        return DateUtils.formatInput(time, dateFormatSorted)
    }

    fun formatTimestamp(timestamp: Long, dateFormat: String): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val time = calendar.timeInMillis
        // Lowercasing before an ignoreCase compare does not change which branch matches.
        // Year-first patterns are moved to month-first with the year last, e.g. "yyyy-MM-dd" gives
        // "MM-dd-yyyy". Unlisted patterns fall back to "MM/dd/yyyy".
        val dateFormatSorted: String = if (dateFormat.lowercase(Locale.getDefault()).equals("dd/MM/yyyy", ignoreCase = true)) {
            "dd/MM/yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault()).equals("dd.MM.yyyy", ignoreCase = true)) {
            "dd.MM.yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault()).equals("dd-MM-yyyy", ignoreCase = true)) {
            "dd-MM-yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault()).equals("yyyy/MM/dd", ignoreCase = true)) {
            "MM/dd/yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault())
                .equals("yyyy.MM.dd", ignoreCase = true)
        ) {
            "MM.dd.yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault())
                .equals("yyyy-MM-dd", ignoreCase = true)
        ) {
            "MM-dd-yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault()).equals("MM/dd/yyyy", ignoreCase = true)) {
            "MM/dd/yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault())
                .equals("MM.dd.yyyy", ignoreCase = true)
        ) {
            "MM.dd.yyyy"
        } else if (dateFormat.lowercase(Locale.getDefault())
                .equals("MM-dd-yyyy", ignoreCase = true)
        ) {
            "MM-dd-yyyy"
        } else {
            "MM/dd/yyyy"
        }
        return DateUtils.formatDateSeconds(time, dateFormatSorted)
    }

    fun isBuiltinOverride(callableMemberDescriptor: CallableMemberDescriptor): Boolean {
        // Cheap rejection by short name before any fully qualified name is built.
        if (callableMemberDescriptor.name !in PermissionDeniedFragment.specialShortNames) {
            return false
        }

        // A direct hit needs both a listed fully qualified name and no value parameters, so a
        // same-named overload with parameters falls through to the checks below.
        if (DescriptorUtils.fqNameOrNull(callableMemberDescriptor) in PermissionDeniedFragment.specialFqNames &&
            callableMemberDescriptor.valueParameters.isEmpty()
        ) {
            return true
        }

        // Only builtin declarations are walked up the override chain. The recursion reaches a true
        // result if any ancestor is a direct hit.
        if (!OutputConfigImpl.isBuiltIn(callableMemberDescriptor)) {
            return false
        }

        // Check whether some of the overridden functions are builtins
        return callableMemberDescriptor.overriddenDescriptors.any { isBuiltinOverride(it) }
    }

    fun measureWeightedChildren(
        scope: RowColumnPolicy,
        minMainAxisSize: Int,
        minCrossAxisSize: Int,
        maxMainAxisSize: Int,
        maxCrossAxisSize: Int,
        outSpaceBetween: Int,
        outCrossProcessedPlaceables: LookaheadPlaceable,
        measurables: List<LookaheadLayoutPass>,
        initialPlaceables: Array<Placeable?>,
        totalMeasurablesCount: Int
    ): MeasureResult {
        // Gaps are widened to Long so gap multiplications cannot overflow Int.
        val space = outSpaceBetween.toLong()
        // The caller's array is filled in place, so entries measured here stay visible to the
        // caller. Entries already non-null are reused in the first pass instead of re-measured.
        val placeables = initialPlaceables
        val sizes = IntArray(totalMeasurablesCount)
        var totalWeight = 0f
        var weightChildrenCount = 0
        var fixedSpace = 0
        var spaceAfterLastNoWeight = 0
        var crossAxisSize = 0
        for (i in 0 until totalMeasurablesCount) {
            val measurable = measurables[i]
            val weight = (measurable.performLayout as? Payee)?.weight ?: 0f
            if (weight > 0f) {
                totalWeight += weight
                ++weightChildrenCount
            } else {
                val mainAxisAvailable = maxMainAxisSize - fixedSpace
                // Unweighted children are measured first against whatever main-axis space earlier
                // fixed children left. An unbounded parent keeps Int.MAX_VALUE rather than
                // subtracting from it.
                val placeable = placeables[i] ?: measurable.measure(
                    scope.createConstraints(
                        0,
                        if (maxMainAxisSize == Int.MAX_VALUE) {
                            Int.MAX_VALUE
                        } else {
                            mainAxisAvailable.coerceAtLeast(0)
                        },
                        maxCrossAxisSize,
                        false
                    )
                )
                val placeableMainSize = scope.mainAxisSize(placeable)
                val placeableCrossSize = scope.crossAxisSize(placeable)
                sizes[i] = placeableMainSize
                // The gap after a child shrinks to what still fits. With max 100, fixedSpace 90, a
                // child of 8 and a gap of 5, the gap becomes min(5, 10 - 8) = 2.
                spaceAfterLastNoWeight = minOf(
                    outSpaceBetween,
                    (mainAxisAvailable - placeableMainSize).coerceAtLeast(0)
                )
                fixedSpace += placeableMainSize + spaceAfterLastNoWeight
                crossAxisSize = maxOf(crossAxisSize, placeableCrossSize)
                placeables[i] = placeable
            }
        }

        val mainAxisSize: Int
        if (weightChildrenCount == 0) {
            // All children are fixed.
            fixedSpace -= spaceAfterLastNoWeight
            mainAxisSize = 0
        } else {
            val spaceBetweenWeighted = space * (weightChildrenCount - 1)
            // Weighted children share the max main size, or the min size when the parent is
            // unbounded, minus fixed space and the gaps between weighted children. The result is
            // never below zero.
            var targetSpace = ((if (maxMainAxisSize != Int.MAX_VALUE) {
                maxMainAxisSize
            } else {
                minMainAxisSize
            }) - fixedSpace - spaceBetweenWeighted).coerceAtLeast(0)

            val weightUnitSpace = targetSpace / totalWeight
            for (i in 0 until totalMeasurablesCount) {
                val measurable = measurables[i]
                val weight = (measurable.performLayout as? Payee)?.weight ?: 0f
                // Leaves only the rounding remainder in targetSpace. With 100 units and weights 1,
                // 1, 1, each share rounds to 33, leaving 1.
                targetSpace -= Math.round(weight * weightUnitSpace)
            }

            // Measure remaining weighted children and calculate the accumulated cross size.
            var allocatedSize = 0
            for (i in 0 until totalMeasurablesCount) {
                // Every unweighted child got a placeable in the first pass, so any null entry left
                // here must be weighted.
                if (placeables[i] == null) {
                    val measurable = measurables[i]
                    val parentData = measurable.performLayout as? Payee
                    val weight = parentData?.weight ?: 0f
                    if (!(weight > 0f)) {
                        ErrorHelper.illegalState("All weights <= 0 should have placeables")
                    }
                    // Hand out the rounding remainder one unit per child.
                    val remainderUnit = java.lang.Long.signum(targetSpace)
                    targetSpace -= remainderUnit
                    val childMainAxisSize = maxOf(0, Math.round(weight * weightUnitSpace) + remainderUnit)
                    val placeable = measurable.measure(
                        scope.createConstraints(
                            if ((parentData?.fill ?: true) && childMainAxisSize != Int.MAX_VALUE) {
                                childMainAxisSize
                            } else {
                                0
                            },
                            childMainAxisSize,
                            maxCrossAxisSize,
                            true
                        )
                    )
                    val placeableMainSize = scope.mainAxisSize(placeable)
                    val placeableCrossSize = scope.crossAxisSize(placeable)
                    sizes[i] = placeableMainSize
                    allocatedSize += placeableMainSize
                    crossAxisSize = maxOf(crossAxisSize, placeableCrossSize)
                    placeables[i] = placeable
                }
            }

            // Weighted space can never push the total past what remains of the max after fixed
            // children.
            mainAxisSize = (allocatedSize + spaceBetweenWeighted)
                .toInt()
                .coerceAtLeast(0)
                .coerceAtMost(maxMainAxisSize - fixedSpace)
        }

        // The final main axis size, respecting the constraints.
        val wrappedMainAxisSize = fixedSpace + mainAxisSize
        // The wrapped size is raised to the minimum main size but not clamped to the maximum here.
        val mainAxisLayoutSize = maxOf(wrappedMainAxisSize.coerceAtLeast(0), minMainAxisSize)

        // Use the max cross axis size.
        val crossAxisLayoutSize = maxOf(crossAxisSize, maxOf(minCrossAxisSize, 0))

        val positions = IntArray(totalMeasurablesCount)
        // Positions are computed from the final sizes, and placement is then delegated to scope
        // with the same arrays.
        scope.populateMainAxisPositions(
            mainAxisLayoutSize,
            sizes,
            positions,
            outCrossProcessedPlaceables,
        )
        return scope.placeHelper(
            placeables, outCrossProcessedPlaceables, positions,
            mainAxisLayoutSize, crossAxisLayoutSize
        )
    }

    /** Get the bytes of the stream. */
    @Throws(IOException::class)
    fun InputStream.readAllBytes(): ByteArray {
        // Starts with at least DEFAULT_BUFFER_SIZE capacity, or available() if larger, then copies
        // the whole stream through copyTo in DEFAULT_BUFFER_SIZE chunks.
        val buffer =
            ByteArrayOutputStream(
                Math.max(
                    DEFAULT_BUFFER_SIZE,
                    this.available()
                )
            )
        this.copyTo(buffer, DEFAULT_BUFFER_SIZE)
        return buffer.toByteArray()
    }

    /**
     * Reads the timestamp carried by the packet at [pos] when its id matches [layerFlag].
     * Returns -9223372036854775807 when there is none.
     */
    fun parseTimestamp(rbsp: DateClickListener, pos: Int, layerFlag: Int): Long {
        // Each read below advances the position, so the checks must stay in this order.
        rbsp.setPosition(pos)
        if (rbsp.bytesLeft() < 5) return -9223372036854775807L

        val header = rbsp.readInt()
        // The header must have the masked flag bit clear and its masked field, shifted down by 8,
        // equal to layerFlag.
        if ((0x800000 and header) != 0) return -9223372036854775807L
        if (((0x1fff00 and header) shr 8) != layerFlag) return -9223372036854775807L

        // Short-circuiting means later bytes are read only when earlier tests pass. The length
        // byte must be at least 7, at least 7 bytes must remain, and the next byte must have bit
        // 0x10 set.
        if ((header and 0x20) != 0 && rbsp.readUnsignedByte() >= 7 && rbsp.bytesLeft() >= 7 &&
            (rbsp.readUnsignedByte() and 0x10) == 16
        ) {
            val byteArray = ByteArray(6)
            rbsp.readBytes(0, byteArray, 6)
            // Builds a 33-bit value from four full bytes plus the top bit of the fifth. Bytes 0,
            // 0, 0, 1, 0x80 give (1 shl 1) or 1 = 3.
            return (byteArray[0].toLong().and(0xFF) shl 25) or
                    (byteArray[1].toLong().and(0xFF) shl 17) or
                    (byteArray[2].toLong().and(0xFF) shl 9) or
                    (byteArray[3].toLong().and(0xFF) shl 1) or
                    (byteArray[4].toLong().and(0xFF) shr 7)
        }
        return -9223372036854775807L
    }

    fun mergeSelectors(
        oldSelector: Selector?,
        additionSelectorStrings: Array<String>?,
        cachedSelectors: Map<String, Selector>
    ): Selector? {
        // With no old selector, one name returns the cached instance itself, possibly null if the
        // key is missing. Several names build a new Selector merged from each lookup. A null or
        // empty array leaves the result null.
        if (oldSelector == null) {
            if (additionSelectorStrings == null) {
                return null
            } else if (additionSelectorStrings.size == 1) {
                return cachedSelectors[additionSelectorStrings[0]]
            } else if (additionSelectorStrings.size > 1) {
                val f = Selector()
                for (i in additionSelectorStrings.indices) {
                    f.merge(cachedSelectors[additionSelectorStrings[i]])
                }
                return f
            }
        } else if (additionSelectorStrings != null && additionSelectorStrings.size == 1) {
            // With an old selector, additions are merged into it in place, so the caller's
            // selector is changed and returned.
            oldSelector.merge(cachedSelectors[additionSelectorStrings[0]])
        } else if (additionSelectorStrings != null && additionSelectorStrings.size > 1) {
            for (i in additionSelectorStrings.indices) {
                oldSelector.merge(cachedSelectors[additionSelectorStrings[i]])
            }
        }
        return oldSelector
    }

    fun cornerRadiusToString(b: Long): String {
        // The high 32 bits hold x and the low 32 bits hold y, each as raw float bits.
        val x = Float.fromBits((b shr 32).toInt())
        val y = Float.fromBits((b and 0xffffffffL).toInt())
        // Equal radii print as circular, e.g. 4f and 4f. A NaN never equals itself, so it always
        // prints as elliptical.
        return if (x == y) {
            "CornerRadius.circular(${FormatUtils.formatFloat(x)})"
        } else {
            "CornerRadius.elliptical(${FormatUtils.formatFloat(x)}, ${FormatUtils.formatFloat(y)})"
        }
    }

    /**
     * The container is handed straight to the registrar; this object adds nothing to the result.
     */
    override fun create(input: ComponentContainer): Any? {
        return AnalyticsConnectorRegistrar.zza(input)
    }
}
