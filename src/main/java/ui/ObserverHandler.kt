package ui

import androidx.lifecycle.Observer
import app.camera.internal.DispatchTask
import app.chart.TimeRange
import app.listeners.ListenerRegistry
import app.util2.DateFormatter

class ObserverHandler(
    private val target: Any,
    private val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Start and end are cut to whole seconds, for example 12345 becomes 12000.
                val range = value as TimeRange
                val f = target as ReportFragment
                val formatted = DateFormatter.budgetTitle(
                    f.context!!,
                    (range.start / 1000).toInt() * 1000L,
                    (range.end / 1000).toInt() * 1000L,
                )
                f.budgetTitle = formatted
                f.titleText.text = formatted
            }
            else -> {
                val c = target as ListenerRegistry
                val event = value as ListenerRegistry.Event?
                // copy the listeners under their lock, then notify outside of it
                val snapshot = synchronized(c.listeners) { HashMap(c.listeners) }
                for (entry in snapshot.entries) {
                    // Each listener's own executor runs the dispatch; event may be null.
                    entry.value.execute(DispatchTask(2, entry, event))
                }
            }
        }
    }
}
