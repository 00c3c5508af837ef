/*
 * Adapts a plain function into a c_2 handler: a passes the CorruptionException straight to
 * transform and returns its result.
 */
package app.datastore

import K2.c_2
import androidx.datastore.core.CorruptionException
import java.io.IOException

class ReplaceCorruptionHandler<T>(private val transform: (CorruptionException) -> T): c_2<T> {
    @Throws(IOException::class)
    override fun a(ex: CorruptionException): T {
        return transform(ex)

    }
}
