/*
 * Pairs a pool with a queue, both typed Any. Their contents depend on the constructor: either a
 * 16-slot reference list with a ReferenceQueue, or the given database with an identity set.
 */
package app.interop

import db.Database
import vectors.MutableNodeList
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.Collections
import java.util.IdentityHashMap

class ReferenceTracker {
    @JvmField
    val pool: Any

    @JvmField
    val queue: Any

    constructor() {
        this.pool = MutableNodeList(arrayOfNulls<Reference<*>>(16))
        this.queue = ReferenceQueue<Any>()
    }

    constructor(setWithCapacity: Database) {
        this.pool = setWithCapacity
        val identityHashMap = IdentityHashMap<Any, Boolean>()
        // Membership goes by reference identity, so equal but distinct objects are separate
        // entries.
        this.queue = Collections.newSetFromMap<Any>(identityHashMap)
    }
}
