@file:JvmName("ArrayUtils")
@file:JvmMultifileClass

package app.serialization

import android.content.res.Resources
import android.opengl.Matrix
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.unit.IntSize

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import java.nio.charset.StandardCharsets

import kotlinx.serialization.SerializationException

import org.json.JSONArray
import org.json.JSONException

import app.attributes.TypeAttributes
import app.backup2.StringListHolder
import app.backup2.NamedId
import app.continuations.BaseContinuation
import app.continuations.InterceptableContinuation
import app.coroutines.CoroutineSuspended
import app.coroutines.LambdaCoroutine
import app.coroutines.RestrictedLambdaCoroutine
import app.coroutines.RestrictedSimpleCoroutine
import app.coroutines.SimpleCoroutine
import app.descriptors.TypeParameter
import app.http.HeaderValues
import app.http.Headers
import app.http.MapHeaderValues
import app.http.UrlEncoding
import app.http.ValuesBuilders
import app.lazy.LazyItemProvider
import app.saveable.SaveableHolder
import app.sequences.SequenceBuilderIterator
import app.types.TypeModel
import app.types.TypeParameterUpperBoundEraser
import app.types.TypeProjection
import app.types.TypeProjectionImpl
import app.types.Variance
import app.util.ThrowableUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.max
import kotlin.math.pow
import kotlin.reflect.KClass

/**
 * Reads the whole raw resource as UTF-8 in 1024-char chunks; returns null if reading fails.
 */
fun loadRawText(resources: Resources): String? {
    val resourceStream = resources.openRawResource(R.raw.multi_words_lexicon)
    val writer: Writer = StringWriter()
    val buffer = CharArray(1024)
    try {
        val reader: Reader =
            BufferedReader(InputStreamReader(resourceStream, StandardCharsets.UTF_8))
        var n: Int
        while ((reader.read(buffer).also { n = it }) != -1) {
            writer.write(buffer, 0, n)
        }
        // Reached only after the loop has seen end of stream (-1).
        resourceStream.close()
    } catch (e: IOException) {
        resourceStream.closeWithSuppressed(e)
        e.printStackTrace()
        return null
    }
    return writer.toString()
}

// loadCategories moved to CategoryLists.kt, parseIdNamePairs to ResourceArrays.kt (the same ArrayUtils
// class, in the build)

/**
 * Returns the position change since the previous event. A consumed change reports zero, except
 * when isOldDevice is set.
 */
fun getDuration(metaData: PointerInputChange, isOldDevice: Boolean): Offset {
    val count = metaData.previousPosition
    var rawDuration = metaData.position - count
    if (!isOldDevice && metaData.isConsumed) {
        rawDuration = Offset.Zero
    }
    return rawDuration
}

/**
 * Matrix calls post-multiply, so vertices get the last call first: shift by -0.5, rotate, then
 * shift back. The pivot is therefore (0.5, 0.5).
 */
fun rotateAroundCenter(transform: FloatArray, angleDegrees: Float) {
    // Translate to the center of the quad, rotate, then translate back
    Matrix.translateM(transform, 0, 0.5f, 0.5f, 0f) // Move to center
    Matrix.rotateM(transform, 0, angleDegrees, 0f, 0f, 1f) // Rotate around Z-axis
    Matrix.translateM(transform, 0, -0.5f, -0.5f, 0f) // Move back to original place
}

// Flip the image vertically by mirroring along the X-axis
fun flipVertically(transform: FloatArray) {
    // Applied in reverse order, this maps y to 1 - y, so 0 becomes 1 and 0.25 becomes 0.75.
    Matrix.translateM(transform, 0, 0f, 0.5f, 0f) // Translate to center
    Matrix.scaleM(transform, 0, 1f, -1f, 1f) // Flip vertically (inverse Y axis)
    Matrix.translateM(transform, 0, -0f, -0.5f, 0f) // Move back to original place
}

/**
 * Rethrows an [IOException] wrapped in a [RuntimeException].
 */
fun wrapIoException(cause: IOException?) {
    throw RuntimeException(cause)
}

@Composable
fun <T : Any> rememberSaveableWithSaver(vararg inputs: Any?, saver: Saver<T, out Any>, init: () -> T): T {
    // The restored value is used only on first composition. After that, init runs again whenever
    // these inputs differ from the stored ones.
    val stateRegistryFound = inputs.copyOf()
    // The key is tied to this call's position in the composition, so saved state comes back to the
    // same call site.
    val key = currentCompositeKeyHashCode.toString(36)
    @Suppress("UNCHECKED_CAST")
    val anySaver = saver as Saver<T, Any>
    val registry = LocalSaveableStateRegistry.current

    val holder = remember {
        val restored = registry?.consumeRestored(key)?.let {
            anySaver.restore(it)
        }
        SaveableHolder(anySaver, registry, key, restored ?: init.invoke(), stateRegistryFound)
    }
    @Suppress("UNCHECKED_CAST")
    val value = (if (stateRegistryFound.contentEquals(holder.inputs)) holder.value as T? else null) ?: init.invoke()

    // This runs only after a composition is applied, so abandoned compositions never update the
    // holder or the registry.
    SideEffect {
        holder.update(anySaver, registry, key, value, stateRegistryFound)
    }

    return value
}

fun checkNotNullWithMessage(value: Any?, message: String) {
    if (value == null) {
        throw NullPointerException(message + " must not be null")
    }
}

fun addIntOrThrow(a: Int, b: Int): Int {
    val r = a + b
    // Overflow happens only when the result's sign differs from both operands. Example:
    // Int.MAX_VALUE + 1 wraps to Int.MIN_VALUE and throws.
    if (((a xor r) and (b xor r)) < 0) throw ArithmeticException("Addition overflows an int: $a + $b")
    return r
}
fun addLongOrThrow(a: Long, b: Long): Long {
    val r = a + b
    if (((a xor r) and (b xor r)) < 0) throw ArithmeticException("Addition overflows a long: $a + $b")
    return r
}

fun multiplyIntOrThrow(a: Int, b: Int): Int {
    // Two ints always fit in a Long product. Example: 65536 * 65536 = 2^32 narrows to 0, which
    // does not round-trip, so it throws.
    val r = a.toLong() * b
    if (r.toInt().toLong() != r) {
        throw ArithmeticException("Multiplication overflows an int: $a * $b")
    }
    return r.toInt()
}
fun multiplyLongOrThrow(b: Int, a: Long): Long {
    when {
        b == 1 -> return a
        // Long.MIN_VALUE * -1 wraps back to Long.MIN_VALUE, and the division check below would not
        // catch that.
        b == -1 -> {
            if (a == Long.MIN_VALUE) throw ArithmeticException("Multiplication overflows a long: $a * $b")
            return -a
        }

        // Handled before the check so that r / b never divides by zero.
        b == 0 -> return 0
    }
    val r = a * b
    if (r / b != a) {
        throw ArithmeticException("Multiplication overflows a long: $a * $b")
    }
    return r
}
fun multiplyLongsOrThrow(a: Long, b: Long): Long {
    when {
        b == 1L -> return a
        a == 1L -> return b
    }
    // Zero returns early because r / b below would divide by zero.
    if (a == 0L || b == 0L) return 0L
    val r = a * b
    // MIN_VALUE * -1 wraps to MIN_VALUE, and MIN_VALUE / -1 is MIN_VALUE again, so division alone
    // passes it; the explicit sign cases reject it.
    val ok = (r / b == a)
            && !(a == Long.MIN_VALUE && b == -1L)
            && !(b == Long.MIN_VALUE && a == -1L)
    if (!ok) {
        throw ArithmeticException("Multiplication overflows a long: $a * $b")
    }
    return r
}

/**
 * Subtracts [b] from [a], failing on overflow.
 */
fun subtractLongOrThrow(a: Long, b: Long): Long {
    val r = a - b
    // Overflow needs a and b to have different signs and the result's sign to differ from a.
    // Example: Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE.
    if (((a xor b) and (a xor r)) < 0) throw ArithmeticException("Subtraction overflows a long: $a - $b")
    return r
}

/**
 * Converts the Long [value] to Int
 * @throws ArithmeticException if calculation overflows.
 */
fun toIntOrThrow(value: Long): Int = when {
    value <= Int.MAX_VALUE && value >= Int.MIN_VALUE -> value.toInt()
    else -> throw ArithmeticException("Calculation overflows an int: $value")
}

/**
 * Gets the value of the property [propertyName] or the given [default] value if the system property is not set.
 *
 * If the system property is set but its value is not recognized as a decimal number,
 * an [IllegalStateException] is thrown.
 * If the number is not within [minValue]..[maxValue] (inclusive),
 * an [IllegalStateException] is thrown.
 */
fun getSystemPropertyLong(default: Long, minValue: Long, maxValue: Long, propertyName: String): Long {
    // A SecurityException counts as an unset property, so default is returned. The default itself
    // is never range-checked.
    val value = try {
        System.getProperty(propertyName)
    } catch (e: SecurityException) {
        null // ignore
    }

    val recognizedValue = value?.toLongOrNull()

    return when {
        value == null -> default
        recognizedValue == null -> error("System property '$propertyName' has unrecognized value '$value'")
        recognizedValue !in minValue..maxValue -> error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$recognizedValue'")
        else -> recognizedValue
    }
}
/**
 * Gets the value of the property [propertyName] or the given [default] value if the system property is not set.
 *
 * If the system property is set but its value is not recognized as a decimal number,
 * an [IllegalStateException] is thrown.
 * If the number is not within [minValue]..[maxValue] (inclusive),
 * an [IllegalStateException] is thrown.
 */
fun getSystemPropertyInt(
    propertyName: String,
    default: Int,
    minValue: Int = 1,
    maxValue: Int = Int.MAX_VALUE
): Int = getSystemPropertyLong(default.toLong(), minValue.toLong(), maxValue.toLong(), propertyName).toInt()


/**
 * Two nulls are equal. Otherwise other.equals(this) decides.
 */
fun Comparable<*>?.isEqualTo(other: Any?): Boolean =
    if (other == null) this == null else this != null && other == this

/**
 * Always throws. A null subClassName means no class discriminator was found.
 */
fun throwSubtypeNotRegistered(baseClass: KClass<*>, subClassName: String?) {
    val scope = "in the polymorphic scope of '${baseClass.simpleName}'"
    throw SerializationException(
        if (subClassName == null) {
            "Class discriminator was missing and no default serializers were registered $scope."
        } else {
            "Serializer for subclass '$subClassName' is not found $scope.\n" +
                    "Check if class with serial name '$subClassName' exists and serializer is registered in a corresponding SerializersModule.\n" +
                    "To be registered automatically, class '$subClassName' has to be '@Serializable', and the base class '${baseClass.simpleName}' has to be sealed and '@Serializable'."
        }
    )
}

fun Float.immHalfUpRoundTo(): String {
    if (isNaN()) return "NaN"
    if (isInfinite()) return if (this < 0) "-Infinity" else "Infinity"

    // This is always 1, so the result always has one decimal place.
    val decimalPlaces = max(1, 0)
    val multiplier = 10.0.pow(decimalPlaces).toFloat()
    // toInt truncates toward zero. Negative inputs then get a negative fraction and round toward
    // zero: -1.25 gives -12.5, then -12, then "-1.2".
    val longValue = (this * multiplier).toInt()

    val fraction = this * multiplier - longValue
    // Example: 1.25 * 10 = 12.5, which has fraction 0.5, so the result is 13 / 10 = "1.3".
    val rounded = if (fraction >= 0.5f) longValue + 1 else longValue

    val result = rounded / multiplier

    return if (decimalPlaces > 0) result.toString() else result.toInt().toString()
}

/**
 * Invokes [block] with [receiver] and a continuation that wraps [completion].
 */
fun startCoroutineUninterceptedOrReturn(
        block: (Any?, Continuation<Any?>) -> Any?,
        receiver: Any?,
        completion: Continuation<Any?>
): Any? {
    val context = completion.context
    // An empty context gets the restricted wrapper. The result is whatever block returns, which
    // may be the suspension marker.
    val wrapped: Continuation<Any?> =
        if (context === EmptyCoroutineContext) RestrictedSimpleCoroutine(completion) else SimpleCoroutine(completion, context)
    return block.invoke(receiver, wrapped)
}

inline fun PointerInputChange.isPendingOnly(): Boolean {
    // True only on the event where the press begins.
    return !previousPressed && pressed
}

inline fun PointerInputChange.isRemovedOnly(): Boolean {
    // Consumed releases do not count here; isHiddenOrRemoved counts them.
    return previousPressed && !pressed && !isConsumed
}

inline fun PointerInputChange.isHiddenOrRemoved(): Boolean {
    return previousPressed && !pressed
}

/**
 * Without a primary error, a close failure propagates. With one, the close failure is attached to
 * e1 as suppressed so e1 stays the reported cause.
 */
fun Closeable?.closeWithSuppressed(e1: Throwable?) {
    if (this != null) {
        if (e1 == null) {
            close()
        } else {
            try {
                close()
            } catch (e2: Throwable) {
                ThrowableUtils.addSuppressed(e1, e2)
            }

        }
    }
}
/**
 * Compares two [Long] values.
 * @return zero if this value is equal to [other], a negative number if it is less than [other] or a positive number if it's greater than [other].
 */
inline fun compareLongs(a: Long, b: Long): Int =
        if (a < b) -1 else if (a > b) 1 else 0

fun ((Any?, Continuation<Any?>) -> Any?).createCoroutineUnintercepted(
    receiver: Any?,
    completion: Continuation<Any?>,
): Continuation<Any?> {
    // BaseContinuation lambdas build their own continuation. Other lambdas are wrapped, with the
    // restricted variant used for an empty context.
    return if (this is BaseContinuation) {
        create(receiver, completion)
    } else {
        val context = completion.context
        if (context === EmptyCoroutineContext) RestrictedLambdaCoroutine(this, receiver, completion) else LambdaCoroutine(completion, context, this, receiver)
    }
}

// Builds a copy of the values with names and values URL-encoded
fun Headers.toHeaders(): HeaderValues {
    val builder = ValuesBuilders.create()
    for (name in names()) {
        // A name with no values still gets an entry, with an empty value list.
        val values = getAll(name) ?: emptyList()
        val encodedName = UrlEncoding.encode(name, 0, 0, false, 15)
        val encodedValues = values.map { UrlEncoding.encode(it, 0, 0, true, 11) }
        builder.appendAll(encodedValues, encodedName)
    }
    return MapHeaderValues(builder.values)
}

/**
 * Fast cube root approximation
 */
fun approximateCbrt(value: Float): Float {
    val bits = java.lang.Float.floatToRawIntBits(value)
    // This is a bit-level first guess. Each line below is a Newton step for x³ = value: x - (x -
    // value/x²) / 3.
    val approximation = java.lang.Float.intBitsToFloat(((bits.toLong() and 0x1ffffffffL) / 3).toInt() + 709952852)
    var refinedApproximation = approximation - (approximation - value / (approximation * approximation)) * 0.33333334f
    refinedApproximation = refinedApproximation - (refinedApproximation - value / (refinedApproximation * refinedApproximation)) * 0.33333334f
    return refinedApproximation
}

/**
 * Finds the current position of the item with the key [item], starting from its last known
 * position [adapterPosition]. Returns [adapterPosition] when the key is null or not found.
 */
fun findItemPosition(adapter: LazyItemProvider, item: Any?, adapterPosition: Int): Int {
    if (item == null) return adapterPosition
    // Nothing to look up when there are no items.
    if (adapter.getItemCount() == 0) return adapterPosition
    // Check the last known position first before doing the search.
    if (adapterPosition < adapter.getItemCount()) {
        val itemAtPosition = adapter.getKey(adapterPosition)
        if (item == itemAtPosition) return adapterPosition
    }
    // Otherwise, search for the position
    val foundPosition = adapter.getIndex(item)
    // getIndex returns -1 when the key is absent.
    if (foundPosition != -1) return foundPosition
    return adapterPosition
}

/**
 * Divides [x] by [y], rounding down when [x] is negative (for a positive [y]).
 */
@Suppress("NOTHING_TO_INLINE")
inline fun floorDivLong(x: Long, y: Long): Long =
    if (x >= 0) (x / y) else ((x + 1) / y) - 1

/** Calculates the non-negative modulo of [y] by this [Int]. */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.floorModIntLong(y: Long): Int {
    val divisor = this.toLong()
    // Adding the divisor lifts a negative remainder. Example: 5.floorModIntLong(-7) gives -2 + 5 =
    // 3, then 3 % 5 = 3.
    val m = (y % divisor + divisor) % divisor
    return m.toInt()
}

fun unsavableMessage(value: Any?): String =
    "$value cannot be saved using the current SaveableStateRegistry. " +
            "The default implementation only supports types which can be stored " +
            "inside the Bundle. Please consider implementing a custom Saver for this " +
            "class and pass it to rememberSaveable()."


@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun getAnnotationKClass(annotation: Annotation): KClass<*> =
    getKotlinClass((annotation as java.lang.annotation.Annotation).annotationType())

/**
 * Returns the Java [Class] instance corresponding to the given [KClass] instance.
 */
public inline val <T : Any> KClass<T>.java: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

/**
 * Returns the Java class instance corresponding to the given [KClass] instance.
 */
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val jClass = this.java
        // Primitive classes map to their boxed types, and void maps to java.lang.Void.
        if (!jClass.isPrimitive) return jClass

        @Suppress("INACCESSIBLE_TYPE", "UNCHECKED_CAST")
        return when (jClass.name) {
            "float" -> java.lang.Float::class.javaObjectType
            "double" -> java.lang.Double::class.javaObjectType
            "int" -> java.lang.Integer::class.javaObjectType
            "long" -> java.lang.Long::class.javaObjectType
            "short" -> java.lang.Short::class.javaObjectType
            "byte" -> java.lang.Byte::class.javaObjectType
            "boolean" -> java.lang.Boolean::class.javaObjectType
            "char" -> java.lang.Character::class.javaObjectType
            "void" -> java.lang.Void::class.java
            else -> jClass
        } as Class<T>
    }


public val <T : Any> KClass<T>.javaPrimitiveType: Class<T>?
    get() {
        val jClass = this.java
        // Non-primitive classes that are not wrapper types give null.
        if (jClass.isPrimitive) return jClass

        @Suppress("INACCESSIBLE_TYPE", "UNCHECKED_CAST")
        return when (jClass.name) {
            "java.lang.Float" -> Float::class.javaPrimitiveType
            "java.lang.Double" -> Double::class.javaPrimitiveType
            "java.lang.Integer" -> Int::class.javaPrimitiveType
            "java.lang.Long" -> Long::class.javaPrimitiveType
            "java.lang.Short" -> Short::class.javaPrimitiveType
            "java.lang.Byte" -> Byte::class.javaPrimitiveType
            "java.lang.Boolean" -> Boolean::class.javaPrimitiveType
            "java.lang.Character" -> Char::class.javaPrimitiveType
            "java.lang.Void" -> Void.TYPE
            else -> return null
        } as Class<T>
    }

@Suppress("NOTHING_TO_INLINE")
public inline fun getKotlinClass(jClass: Class<*>): KClass<*> =
    jClass.kotlin

/**
 * The first matching id wins. With no match the name is an empty string.
 */
fun findNameById(experimentConfigId: Long, alarmNamedIds: ArrayList<NamedId>): String {
    for (namedId in alarmNamedIds) {
        if (namedId.id == experimentConfigId) return namedId.name
    }
    return ""
}

/**
 * Returns this continuation intercepted by its interceptor, or this continuation itself
 * when it cannot be intercepted or no intercepted instance is available.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? InterceptableContinuation)?.intercepted() ?: this) as Continuation<T>

/**
 * Returns the marker value that signals a suspended coroutine.
 */
public fun suspendCoroutineUninterceptedOrReturn(): CoroutineSuspended = CoroutineSuspended.COROUTINE_SUSPENDED

fun buildRecursive(recursive: (Any?, Continuation<Any?>) -> Any?) : SequenceBuilderIterator<Any?> {
    val coroutine = SequenceBuilderIterator<Any?>()
    // The iterator is both receiver and completion. The created continuation is stored as its next
    // step.
    coroutine.nextStep = recursive.createCoroutineUnintercepted(coroutine, coroutine)
    return coroutine
}

fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

// loadCategoriesWithItems moved to CategoryLists.kt (the same ArrayUtils class, in the build)

// Touch pointers get the extended padding around the bounds, other pointer types do not
fun PointerInputChange.isOutOfBounds(size: IntSize, extendedTouchPadding: Size): Boolean {
    // Example: with width 100 and padding 10, touch x = 105 is inside and x = 111 is outside.
    // Mouse and stylus get no padding.
    val paddingScale = if (type == PointerType.Touch) 1 else 0
    val x = position.x
    val y = position.y
    val horizontalPadding = extendedTouchPadding.width * paddingScale
    val verticalPadding = extendedTouchPadding.height * paddingScale
    return (x > size.width + horizontalPadding) or (x < -horizontalPadding) or
            (y < -verticalPadding) or (y > size.height + verticalPadding)
}

/**
 * Projects an erased type parameter onto its erased upper bound with out-variance.
 */
open class ErasedProjectionComputer() {

    constructor(@Suppress("UNUSED_PARAMETER") marker: Int) : this()

    open fun projectTypeParameter(
        typeParameter: TypeParameter,
        typeAttr: TypeAttributes,
        typeParameterUpperBoundEraser: TypeParameterUpperBoundEraser,
        erasedUpperBound: TypeModel
    ): TypeProjection {
        // The result depends only on erasedUpperBound and is always out-variance.
        return TypeProjectionImpl(erasedUpperBound, Variance.OUT_VARIANCE)
    }
}
