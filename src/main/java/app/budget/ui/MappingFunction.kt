/*
 * Acts as a single-argument function whose job is picked by arity: a non-empty string check, casts
 * that return Unit, decoding a list of entries, writing a state flag, passing a response to
 * TotoServiceRepository, or wrapping a Vector1 value in UnitValue.
 */
package app.budget.ui

import com.zipoapps.premiumhelper.toto.TotoApiResponse
import com.zipoapps.premiumhelper.toto.TotoServiceRepository
import dsl.BuilderScope
import state.StateKeys
import state.StateWriter
import units.UnitValue
import values.Record
import values.ValueAdapters
import vectors.Vector1

class MappingFunction(val arity: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (arity) {
            0 -> (arg as String).length > 0
            1 -> {
                arg as BuilderScope
                Unit
            }
            2 -> {
                val list = arg as List<Any>
                val result = ArrayList<Any?>(list.size)
                val size = list.size
                for (index in 0 until size) {
                    val element = list[index]
                    val content = ValueAdapters.entryAdapter
                    var entry: Record.Entry? = null
                    // Every element must decode: a null or false element leaves entry null, and
                    // the following !! then throws.
                    if (element != false && element != null) {
                        entry = (content.fromValue as (Any?) -> Any?).invoke(element) as Record.Entry
                    }
                    result.add(entry!!)
                }
                result
            }
            3 -> {
                (arg as StateWriter).put(StateKeys.flagKey, Unit)
                Unit
            }
            4 -> TotoServiceRepository.b(arg as TotoApiResponse)
            5 -> {
                arg as String
                Unit
            }
            else -> UnitValue((arg as Vector1).value)
        }
    }
}
