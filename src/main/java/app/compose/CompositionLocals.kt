/*
 * Holds two shared composition locals built on the same first argument, each with its own default
 * factory.
 */
package app.compose

import Q0.O_2
import Q0.t1_2
import j1.z_2

internal object CompositionLocals {
    val primaryLocal: O_2<z_2> =
        O_2(
            t1_2.a
        ) { z_2(z_2.h) }

    val secondaryLocal = O_2(
        t1_2.a, DefaultProviderLambda(0))
}
