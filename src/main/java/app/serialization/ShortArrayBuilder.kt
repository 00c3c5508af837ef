/*
 * Holds shorts in a growable array whose first size slots are in use, and build copies just those
 * slots into a UShortArray view.
 */
package app.serialization

class ShortArrayBuilder :ArrayBuilder() {

    lateinit var data: ShortArray
    @JvmField
    var size: Int = 0; // number of elements in it

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            // Growth at least doubles the capacity: length 4 needing 5 becomes 8.
            data = data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    override fun build(): Any {
        val array = data.copyOf(size)
        return array.asUShortArray()
    }

    override fun getSize(): Int {
        return size
    }
}
