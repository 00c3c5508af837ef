/*
 * Shares one static value from LocalFactory.create(DefaultFactory(0)) and inherits minValuePacked.
 */
package app.interop

import defaults.DefaultFactory
import locals.LocalFactory

class LazyDefaultHolder : DefaultPackedLong {
    companion object {
        @JvmField
        val lazyValue = LocalFactory.create(DefaultFactory(0))
    }
}
