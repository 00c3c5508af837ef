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
            // 0 (the report's period title): moved to ui.ReportTitleObserver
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
