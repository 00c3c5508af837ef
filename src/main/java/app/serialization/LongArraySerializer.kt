/*
 * Serializes LongArray values by writing each element with encodeLongElement at its index.
 * Deserializes by appending each decoded Long to a LongArrayBuilder, in the order the decoder
 * supplies indices. toBuilder starts a builder from an existing array, and empty supplies the
 * zero-length result.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Serializer for [LongArray] values.
 */
class LongArraySerializer(elementSerializer: KSerializer<Long>) :
    PrimitiveArraySerializer<Long, LongArray, LongArrayBuilder>(elementSerializer) {

    override fun collectionSize(collection: LongArray): Int = collection.size

    override fun serializeContent(
        encoder: CompositeEncoder,
        longArray: LongArray,
        size: Int
    ) {
        // Only the first size elements are written, so size must not exceed the array length.
        for (i in 0 until size) {
            val value = longArray[i]
            encoder.encodeLongElement(descriptor, i, value)
        }
    }

    override fun appendElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: LongArrayBuilder,
        checkIndex: Boolean
    ) {
        val decodedValue = decoder.decodeLongElement(descriptor, index)
        builder.append(decodedValue)
    }

    override fun LongArray.toBuilder(): LongArrayBuilder {
        val storage = LongArrayBuilder()
        storage.data = this
        storage.size = this.size
        storage.ensureCapacity(10)
        return storage
    }

    override fun empty(): LongArray = LongArray(0)

    companion object {
        // JvmField exposes INSTANCE as a static field for Java callers.
        @JvmField
        val INSTANCE = LongArraySerializer(LongSerializer)
    }
}
