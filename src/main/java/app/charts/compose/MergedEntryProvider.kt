package app.charts.compose

/**
 * Compose runtime code (an SDK's, not the app's) that the decompiler merged with the bar charts'
 * data holder (app.charts.MergedDataProvider). Adds the entries for the current position to
 * those of the wrapped provider.
 */
class MergedEntryProvider : R0.e_2 {
    var history: Any? = null
    var state: Any? = null

    constructor(history: R0.e_2, state: androidx.compose.runtime.f_2) {
        this.history = history
        this.state = state
    }

    /**
     * The index argument is only passed on for the current entries; the wrapped provider is always
     * asked with null.
     */
    override fun c(index: Int?): List<b1.b_2> {
        val cache = (history as R0.e_2).c(null)
        val current = state as androidx.compose.runtime.f_2
        val v = current.v

        // A negative position means there is no current entry, so the wrapped list is returned as
        // is.
        if (v < 0) {
            return cache
        }

        val entries: Collection<b1.b_2> = b1.a_2.a(current, index, v, current.F(v, current.b))

        // Wrapped entries come first, then the current ones, in a new list.
        return cache + entries
    }
}
