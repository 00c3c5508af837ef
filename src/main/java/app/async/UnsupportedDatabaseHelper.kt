/*
 * Reports no delegate helper and sends each OpenHelper member, property reads included, to fail,
 * which throws NullPointerException and returns Nothing.
 */
package app.async

import db.Database
import db.OpenHelper

/** Helper without a delegate; every database operation fails. */
class UnsupportedDatabaseHelper : OpenHelper, OpenHelperProvider {
    override val openHelper: OpenHelper? get() = null
    override fun setWriteAheadLoggingEnabled(enable: Boolean) = fail()
    override val writableDatabase: Database get() = fail()
    override fun close() = fail()
    private fun fail(): Nothing = throw NullPointerException()
}
