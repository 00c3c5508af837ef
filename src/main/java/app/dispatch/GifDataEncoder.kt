/*
 * Implements two unrelated roles and adds a companion of standalone helpers. As a StreamEncoder it
 * writes the raw decoder bytes of an animated GIF resource to a file, and it reports SOURCE as the
 * strategy for every request. As an ObjectConstructor it returns a new empty map that keeps
 * insertion order. The companion holds a nullable shared instance along with helpers that: throw
 * on bad arguments, state or indexes; map tile-mode numbers to names; unwrap range types; build
 * painters and density values; and halve two floats packed in one Long. No companion helper reads
 * the shared instance or calls the encoder.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.Log
import bufferio.ByteBufferFiles
import com.android.billingclient.api.BillingResult
import com.google.gson.internal.ObjectConstructor
import coroutines.DispatcherExecutor
import coroutines.ExecutorDispatcher
import drawables.DrawableWrapperPainter
import engine.Resource
import fontscaling.FontScaleConverter
import fontscaling.FontScaleConverters
import gif.AnimatedGifDrawable
import graphics.BitmapHandle
import image.core.RequestOptions
import image.core.SourceKind
import image.core.StreamEncoder
import imageload.BitmapImage
import imageload.DrawableImage
import imageload.Image
import imageload.ImageConversions
import app.compose.content.DrawablePainter
import painting.BitmapPainter
import painting.Painter
import screens.IndexedScreen
import app.chart.DateRangeFactory
import types.PlainType
import types.RangeType
import types.TypeRef
import units.DensityValues
import units.LinearFontScale
import units.PackedSize
import app.async.ValidationHelper
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import kotlin.NoWhenBranchMatchedException

/**
 * GIF data encoder and map constructor, plus static helpers for argument checks, painters and
 * packed values: an image library's and an SDK's code that stood in
 * app/dispatch/TransactionReportBuilder.kt beside the app's report builder.
 */
class GifDataEncoder() : StreamEncoder, ObjectConstructor<Any> {
    companion object {
        @JvmField
        var instance: GifDataEncoder? = null

        /**
         * Rethrows only VirtualMachineError, ThreadDeath and LinkageError. Any other throwable
         * returns normally so that the caller can handle it.
         */
        fun rethrowFatal(e1: Throwable) {
            if (e1 is VirtualMachineError) throw e1
            if (e1 is ThreadDeath) throw e1
            if (e1 is LinkageError) throw e1
        }

        /**
         * Maps 0 to 3 to tile-mode names. Any other value, negatives included, gives "Unknown".
         */
        fun tileModeName(i: Int): String = when {
            equalsInt(i, 0) -> "Clamp"
            equalsInt(i, 1) -> "Repeated"
            equalsInt(i, 2) -> "Mirror"
            equalsInt(i, 3) -> "Decal"
            else -> "Unknown"
        }

        /**
         * Resolves the reference and returns a range's upper bound, or a plain type as it is. Any
         * other resolved kind throws NoWhenBranchMatchedException. unwrapInner below does the same
         * with the lower bound.
         */
        fun unwrapOuter(d: TypeRef): PlainType = when (val s0 = d.resolve()) {
            is RangeType -> s0.upper
            is PlainType -> s0
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * Pairs the display density with the system font scale. When FontScaleConverters has no
         * converter for that scale, a LinearFontScale of the same scale is used instead.
         */
        fun createDensity(context: Context): DensityValues {
            val configuration: Configuration = context.getResources().getConfiguration()
            val density: Float = context.getResources().getDisplayMetrics().density
            val fontScale: Float = configuration.fontScale
            var converter: FontScaleConverter? = FontScaleConverters.forScale(fontScale)
            if (converter == null) {
                converter = LinearFontScale(fontScale)
            }
            return DensityValues(density, fontScale, converter)
        }

        /**
         * Reads fs as a 4x4 matrix of 16 floats. It adds 2 when the upper-left 3x3 block is
         * identity, and adds 1 when elements 12 to 15 are 0, 0, 0, 1. An identity matrix gives 3,
         * and fewer than 16 floats give 0.
         */
        fun identityFlags(fs: FloatArray): Int {
            var r = 0
            if (fs.size >= 16) {
                val affine = fs[0] == 1f && fs[1] == 0f && fs[2] == 0f &&
                        fs[4] == 0f && fs[5] == 1f && fs[6] == 0f &&
                        fs[8] == 0f && fs[9] == 0f && fs[10] == 1f
                r = r or (if (affine) 2 else 0)
                val translate = fs[12] == 0f && fs[13] == 0f &&
                        fs[14] == 0f && fs[15] == 1f
                r = r or (if (translate) 1 else 0)
            }
            return r
        }

        fun isUnspecifiedSize(l: Long): Boolean =
            !PackedSize.areEqual(l, 9223372034707292159L)

        /**
         * A BitmapImage gets its size packed with width in the high 32 bits and height in the low
         * 32, so 100x50 gives (100 shl 32) or 50. Only that branch sets the filter quality to i. A
         * DrawableImage is mutated before wrapping so the painter's changes do not reach other
         * users of the shared drawable state. Any other image goes to DrawablePainter.
         */
        fun createPainter(image: Image, context: Context, i: Int): Painter = when (image) {
            is BitmapImage -> {
                val bitmap = image.bitmap
                BitmapPainter(
                    BitmapHandle(bitmap),
                    0L,
                    (bitmap.width.toLong() shl 32) or (bitmap.height.toLong() and 0xffffffffL)
                ).apply { this.filterQuality = i }
            }

            is DrawableImage -> {
                val drawable =
                    ImageConversions.asDrawable(image, context.getResources()).mutate()
                DrawableWrapperPainter(drawable)
            }

            else -> DrawablePainter(image)
        }

        /**
         * Builds the message for a failed index check. A negative index is reported first; next, a
         * negative size throws instead of returning. Otherwise the index is reported as larger
         * than the size, for example with 5 and 3.
         */
        fun indexErrorMessage(i: Int, i1: Int, s: String): String? {
            if (i < 0) {
                return DateRangeFactory.formatMessage("%s (%s) must not be negative", s, i)
            } else if (i1 < 0) {
                throw IllegalArgumentException(ValidationHelper.appendInt(i1, "negative size: "))
            } else {
                return DateRangeFactory.formatMessage("%s (%s) must not be greater than size (%s)", s, i, i1)
            }
        }


        /**
         * Formats s with l into the exception's message, and builds that message only when z is
         * false.
         */
        fun checkArgumentFormatted(s: String, l: Long, z: Boolean) {
            if (!z) {
                throw IllegalArgumentException(DateRangeFactory.formatMessage(s, l))
            }
        }

        fun checkArgument(z: Boolean) {
            if (!z) {
                throw IllegalArgumentException()
            }
        }

        fun checkArgumentWithMessage(z: Boolean, o: Any?) {
            if (!z) {
                throw IllegalArgumentException(o.toString())
            }
        }

        /**
         * Passes only for 0 <= i < i1, so (3, 3) fails with the less-than-size message.
         * checkPositionIndex accepts an index equal to the size.
         */
        fun checkElementIndex(i: Int, i1: Int) {
            if (i >= 0 && i < i1) {
                return
            }
            val message: String?
            if (i >= 0) {
                if (i1 < 0) {
                    throw IllegalArgumentException(ValidationHelper.appendInt(i1, "negative size: "))
                }
                message = DateRangeFactory.formatMessage("%s (%s) must be less than size (%s)", "index", i, i1)
            } else {
                message = DateRangeFactory.formatMessage("%s (%s) must not be negative", "index", i)
            }
            throw IndexOutOfBoundsException(message)
        }

        fun checkNotNull(o: Any?, s: String) {
            if (o == null) {
                throw NullPointerException(s)
            }
        }

        /**
         * Allows i from 0 to i1 inclusive, which covers the positions between elements, so (3, 3)
         * passes.
         */
        fun checkPositionIndex(i: Int, i1: Int) {
            if (i < 0 || i > i1) {
                throw IndexOutOfBoundsException(indexErrorMessage(i, i1, "index"))
            }
        }

        /**
         * Valid only when 0 <= i <= i1 <= i2, and the start index is checked first. With size 5,
         * (-1, 10) reports the start and (2, 7) reports the end. (4, 2) reports the end being
         * below the start.
         */
        fun checkPositionIndexes(i: Int, i1: Int, i2: Int) {
            if (i < 0 || i1 < i || i1 > i2) {
                val message: String? = if (i < 0 || i > i2) {
                    indexErrorMessage(i, i2, "start index")
                } else if (i1 < 0 || i1 > i2) {
                    // If the start index was fine, then the problem must be with the end index
                    indexErrorMessage(i1, i2, "end index")
                } else {
                    DateRangeFactory.formatMessage(
                        "end index (%s) must not be less than start index (%s)",
                        i1,
                        i
                    )
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        fun checkStateMessage(s: String, z: Boolean) {
            if (!z) {
                throw IllegalStateException(s)
            }
        }

        fun checkState(z: Boolean) {
            if (!z) {
                throw IllegalStateException()
            }
        }

        fun equalsInt(i: Int, i1: Int): Boolean = i == i1

        fun wrapExecutor(executor: Executor): ExecutorDispatcher {
            @Suppress("UNUSED_VARIABLE")
            val isDispatcherExecutor = executor is DispatcherExecutor
            return ExecutorDispatcher(executor)
        }

        /**
         * Reads l as two Float bit patterns, the high 32 bits and the low 32, halves each one and
         * packs them back in the same order. For example, 100f and 50f become 50f and 25f.
         */
        fun halfPackedSize(l: Long): Long {
            val horizontal = Float.fromBits((l shr 32).toInt()) / 2f
            val vertical = Float.fromBits((l and 0xffffffffL).toInt()) / 2f
            return horizontal.toRawBits().toLong() shl 32 or
                    (vertical.toRawBits().toLong() and 0xFFFFFFFFL)
        }

        /**
         * Only activities that implement IndexedScreen have an index. Any other activity gives -1.
         */
        fun getWindowIndex(activity: Activity): Int = when (activity) {
            is IndexedScreen -> activity.screenIndex()
            else -> -1
        }

        fun isWrapped(d: TypeRef): Boolean = d.resolve() is RangeType

        /**
         * Response code 0 is the billing library's OK code, and every other code counts as a
         * failure.
         */
        fun isResponseOk(result: BillingResult): Boolean = result.responseCode == 0

        fun unwrapInner(d: TypeRef): PlainType = when (val s0 = d.resolve()) {
            is RangeType -> s0.lower
            is PlainType -> s0
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * An anonymous class has an empty simple name, so its full binary name is used instead.
         * The identity hash is written in hex with zeros padded to at least 7 digits, so 0x1a2b
         * becomes "0001a2b".
         */
        fun describeObject(obj: Any): String {
            val name: String = if (obj::class.java.isAnonymousClass) {
                obj::class.java.name
            } else {
                obj::class.java.simpleName
            }
            val hash = System.identityHashCode(obj)
            return "${name}@${String.format("%07x", hash)}"
        }

    }

    override fun getEncodeStrategy(g: RequestOptions?): SourceKind = SourceKind.SOURCE

    /**
     * Expects o to be a Resource holding an AnimatedGifDrawable; any other object fails a cast
     * with ClassCastException instead of returning false. It writes a read-only view of the
     * decoder's bytes, so the original buffer's position is not moved. It returns true only when
     * the write finishes without an IOException, and a null file throws at the !! check.
     */
    override fun encode(
        o: Any?,
        file: File?,
        g: RequestOptions?
    ): Boolean {
        val drawable = (o as Resource<*>)
        val gifDrawable = drawable.get() as AnimatedGifDrawable
        var succeeded = false
        try {
            val data = gifDrawable.state.frameLoader.decoder.data
            ByteBufferFiles.writeToFile(data.asReadOnlyBuffer(), file!!)
            succeeded = true
        } catch (e: IOException) {
            // The warning is logged only when the tag's level allows WARN, and in both cases the
            // failure returns false.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
        }
        return succeeded
    }

    /**
     * Each call returns a new empty LinkedHashMap, which keeps its entries in insertion order.
     */
    override fun construct(): Any = LinkedHashMap<Any?, Any?>()
}
