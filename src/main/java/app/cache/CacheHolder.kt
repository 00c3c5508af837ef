/*
 * Holds one shared cache, built on the first read of cache and reused after that.
 */
package app.cache

import initializers.LazyInitializer

object CacheHolder {
    val cache = lazy(LazyInitializer(1))
}
