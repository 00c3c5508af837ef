/*
 * Binds a value into an acquired statement and executes it, releasing the statement in every case,
 * even when binding or execution throws.
 */
package app.async

import db.Statement

abstract class ItemWriter<T : Any>(owner: DashboardFragment) : ExoPlayerImpl(owner) {
    fun write(value: T) {
        val writer = acquire()
        try {
            writeItem(writer, value)
            writer.execute()
        } finally {
            release(writer)
        }
    }

    abstract fun writeItem(writer: Statement, value: T)
}
