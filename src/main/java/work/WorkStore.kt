/*
 * Keeps WorkRecords keyed by WorkSpecId in insertion order. Every method runs under one lock, so
 * lookups, removals and get-or-create are atomic with respect to each other.
 */
package work

import records.WorkRecord
import specs.WorkSpecId

/**
 * The store for [WorkRecord].
 */
internal class WorkStore {
    private val lock = Any()
    private val entries = linkedMapOf<WorkSpecId, WorkRecord>()

    fun contains(id: WorkSpecId): Boolean = synchronized(lock) { id in entries }

    fun remove2(id: WorkSpecId): WorkRecord? = synchronized(lock) { entries.remove(id) }

    /**
     * Removes and returns all records whose id carries the given workSpecId string, in insertion
     * order, and returns an empty list when none match.
     */
    fun drainByWorkSpecId(workSpecId: String): List<WorkRecord> = synchronized(lock) {
        val matches = entries.filterKeys { it.workSpecId == workSpecId }
        matches.keys.forEach { entries.remove(it) }
        matches.values.toList()
    }

    fun getOrCreate(id: WorkSpecId): WorkRecord = synchronized(lock) {
        var entry = entries[id]
        if (entry == null) {
            entry = WorkRecord(id)
            entries[id] = entry
        }
        entry
    }
}
