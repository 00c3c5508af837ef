/*
 * A function object that ignores its argument and always returns null, for places expecting a
 * nullable-result function.
 */
package app.image

import B5.f_2
import n5.i_2

internal object NullResultFallback : Function1<f_2, i_2?> {
    override fun invoke(request: f_2): i_2? = null
}
