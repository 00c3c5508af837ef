/*
 * Wraps a delegate c_2 as a c_2.d_2. Its a(), b() and c() pass straight through to the delegate.
 * d() combines channel d, built once at construction by e(), with the call context, the delegate's
 * current a() and the listener.
 */
package Je

import Ve.d_2
import Ve.j_2
import Ye.c_2
import common.ComparisonUtils
import io.ktor.utils.io.f_2
import io.ktor.utils.io.x_2
import mh.k0_2
import mh.r0_2

class a_2(
    delegate: c_2,
    callContext: r0_2,
    listener: b_2?,
) : c_2.d_2() {

    @JvmField val a: c_2 = delegate
    @JvmField val b: r0_2 = callContext
    @JvmField val c: b_2? = listener
    /**
     * This property must stay below b, because the c_2.e_2 branch of e() reads b while this
     * initializer runs.
     */
    @JvmField val d: f_2 = e(delegate)

    override fun a(): Long? = a.a()
    override fun b(): d_2 = a.b()
    override fun c(): j_2 = a.c()

    override fun d(): f_2 {
        val contentLength = a.a()
        return Te.a_2.a(d, b, contentLength, c)
    }

    fun e(content: c_2?): f_2 = when (content) {
        is c_2.b_2 -> f_2.a_2.b
        is c_2.a_2 -> ComparisonUtils.byteChannelOf(content.d())
        is c_2.c_3 -> f_2.a_2.b
        is c_2.d_2 -> content.d()
        is c_2.e_2 -> {
            x_2.d(k0_2.b, b) {
                content.d()
            }.a
        }

        else -> throw NoWhenBranchMatchedException()
    }
}
