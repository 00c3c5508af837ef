/*
 * Runs one of six suppliers chosen by kind, and any kind other than 0 to 4 falls into the last
 * branch. A target of the wrong type throws ClassCastException at its cast. Kind 2 matches
 * ThrowingSupplier's kind 2, and kind 3 returns Unit after its call.
 */
package sessions

import android.util.Size
import com.zipoapps.premiumhelper.`g_2$a`
import com.zipoapps.premiumhelper.e_2

/** Several value suppliers in one class; [kind] picks which one [invoke] runs on [target]. */
class ValueSupplier(val target: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as IdGenerator).next().toString()
            }
            1 -> {
                val state = (target as C0.v0_2).F
                val busy: Boolean
                // The result is true only when state.a.b() is false and state.b is null or its c()
                // is false.
                if (!state.a.b()) {
                    val pending = state.b
                    busy = pending?.c() ?: false
                } else {
                    busy = true
                }
                !busy
            }
            2 -> {
                val node = target as M0.z_2?
                if (node != null) B0.B0_2(node, 1).invoke() as Boolean else false
            }
            3 -> {
                mh.h_2.c(mh.k0_2.b, null, null, `g_2$a`(target as e_2, null), 3)
                Unit
            }
            4 -> {
                val url = target as Ve.F_2
                // Text after the first '#', or empty when there is none
                val start = url.g.indexOf('#') + 1
                // For "a#b#c" start is 2, so the result is "b#c". With no '#', indexOf gives -1
                // and start is 0.
                if (start == 0) "" else url.g.substring(start)
            }
            else -> {
                // An empty list becomes null, so the result is null; among equal maxima maxBy
                // keeps the first.
                @Suppress("UNCHECKED_CAST")
                val sizes = ((target as z.v0_2).d.value as List<Size>).takeIf { it.isNotEmpty() }
                // Largest size by area
                sizes?.maxBy { W.b_2.a(it) }
            }
        }
    }
}
