/*
 * Passes a String model unchanged to DateRangeFactory.parse; any other model type fails the cast
 * with ClassCastException.
 */
package app.loader2

import B6.DateRangeFactory
import B5.LoadOptions
import n5.LoadData

/**
 * Handles [String] models.
 */
class StringModelLoader : ModelLoader<String, LoadData> {

    override fun buildLoadData(model: Any, options: LoadOptions): LoadData? {
        val url = model as String
        return DateRangeFactory.parse(url)
    }
}
