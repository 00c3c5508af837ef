/*
 * Passed to v_2.a to build JsonBodyConverter's shared json; sets four flags.
 */
package app.net.convert

import Hh.f_2

object JsonConfigurer : (f_2) -> Unit {
    override fun invoke(p: f_2) {
        p.c = true
        p.a = true
        p.b = false
        p.o = true
    }
}
