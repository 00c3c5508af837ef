package app.serialization

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Descriptor for arrays, with the serial name "kotlin.Array".
 */
class ArrayDescriptor(elementDescriptor: SerialDescriptor): CollectionDescriptor(elementDescriptor) {
    /**
     * The name is the same whatever the element descriptor is.
     */
    override val serialName: String
        get() = "kotlin.Array"
}
