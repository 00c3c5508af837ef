/*
 * Converts a Uri model to its string form and hands that to DateRangeFactory.parse; other model
 * types fail the cast.
 */
package app.loader2

import android.net.Uri
import B6.DateRangeFactory
import B5.LoadOptions
import n5.LoadData

/**
 * Handles [Uri] models.
 */
class UriModelLoader : ModelLoader<Uri, LoadData> {

    override fun buildLoadData(model: Any, options: LoadOptions): LoadData? {
        val uri = model as Uri
        val cacheKey = uri.toString()
        return DateRangeFactory.parse(cacheKey)
    }
}
