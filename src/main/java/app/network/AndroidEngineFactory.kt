/*
 * Singleton engine factory named "Android": a applies the caller's configuration block to a fresh
 * AndroidEngineConfig and wraps that config in a new AndroidClientEngine.
 */
package app.network

import Ke.k_2

object AndroidEngineFactory : k_2<AndroidEngineConfig> {

    override fun toString(): String = "Android"

    // Every instance counts as equal and shares a fixed hash code
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AndroidEngineFactory) {
            return false
        }
        return true
    }

    override fun hashCode(): Int = 885084173

    override fun a(block: AndroidEngineConfig.() -> Unit): AndroidClientEngine {
        // Each call builds its own config and engine, so calls share no state.
        val config = AndroidEngineConfig().apply(block)
        return AndroidClientEngine(config)
    }
}
