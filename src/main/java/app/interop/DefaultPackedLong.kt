package app.interop

/**
 * The mask keeps sign extension out of the low half. The value is 0x8000000080000000.
 */
interface DefaultPackedLong {
    // Int.MIN_VALUE packed into both 32-bit halves.
    val minValuePacked: Long
        get() = Int.MIN_VALUE.toLong() shl 32 or (Int.MIN_VALUE.toLong() and 0xFFFFFFFF)
}
