package app.saver

import app.geometry.OffsetValue

/** Saves an [OffsetValue] as its two coordinates (kind 0), or returns the char at an index (any other kind). */
class CharAtFunction(@JvmField val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> {
        // p1 is not used.
        val offset = p2 as OffsetValue
        // this packed value is saved as false
        if (offset.packedValue == 9205357640488583168L) {
            false
        } else {
            // The high 32 bits hold the first float and the low 32 bits the second, each read back
            // from its raw bits.
            listOf(
                Float.fromBits((offset.packedValue shr 32).toInt()),
                Float.fromBits((offset.packedValue and 0xffffffffL).toInt()),
            )
        }
    }

    else -> {
        (p1 as CharSequence)[p2 as Int]
    }
}
}
