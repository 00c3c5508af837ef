/*
 * Acts as a single-argument function whose conversion is chosen by arity: a non-empty check, two
 * casts that return fixed results, a four-slot EdgeValues decode, or unpacking a Long into a
 * Vector2. An argument of the wrong type for the chosen arity throws ClassCastException.
 */
package app.budget.ui

import android.content.Context
import units.UnitPair
import values.EdgeValue
import values.EdgeValues
import values.ValueAdapters
import vectors.Vector2

class ConverterFunction(val arity: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (arity) {
            0 -> (arg as String).length > 0
            1 -> {
                (arg as Float).toFloat()
                Unit
            }
            2 -> {
                arg as Context
                1.0F
            }
            3 -> {
                // Needs at least four elements; false and null both yield an empty slot, and
                // anything else goes through the edge-value adapter.
                val list = arg as List<Any?>
                val first = list[0]
                val adapter = ValueAdapters.edgeValueAdapter
                val decode = adapter.fromValue as (Any?) -> Any?
                val firstValue = if (first == false || first == null) null else decode(first) as EdgeValue
                val second = list[1]
                val secondValue = if (second == false || second == null) null else decode(second) as EdgeValue
                val third = list[2]
                val thirdValue = if (third == false || third == null) null else decode(third) as EdgeValue
                val fourth = list[3]
                val fourthValue = if (fourth != false && fourth != null) decode(fourth) as EdgeValue else null
                EdgeValues(firstValue, secondValue, thirdValue, fourthValue)
            }
            else -> {
                // The high 32 bits give the first float, so 0x3F80000040000000 yields Vector2(1.0,
                // 2.0).
                val pair = arg as UnitPair
                Vector2(
                    Float.fromBits((pair.packedValue shr 32).toInt()),
                    Float.fromBits((pair.packedValue and 0xffffffffL).toInt())
                )
            }
        }
    }
}
