/*
 * A no-argument function whose result depends on the id fixed at construction: 0 throws, 1 builds
 * a list, and every other id yields a new Y_2.
 */
package app.localvalues

import Ch.b_2
import Gh.Q0_2
import Gh.Y_2

class LocalValueFactory(val `$id` : Int) : () -> Any {
  override fun invoke(): Any {
    return when(`$id`) {
      0-> error("CompositionLocal LocalSavedStateRegistryOwner not present")
      1-> {
        val sorted = Df.v_2.C0(n5.u_2(), I5.t_2.b.value as List<I5.c_2>)
        val result = ArrayList<q5.i_2.a_2>()
        for (i in 0 until sorted.size) {
          val item = sorted[i].a()
          if (item != null) {
            result.add(item)
          }
        }
        result
      }
      else-> Y_2(Q0_2.a, b_2(Any::class, arrayOf()))
    }
  }
}
