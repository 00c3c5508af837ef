package app.loader2

import android.content.res.Resources
import B6.DateRangeFactory
import B5.LoadOptions
import n5.LoadData

/**
 * Handles [Int] resource models.
 *
 * The resource is resolved to an `android.resource://` URI.
 */
class ResourceIdModelLoader : ModelLoader<Int, LoadData> {

    override fun buildLoadData(model: Any, options: LoadOptions): LoadData? {
        val resId = model as Int
        val ctx = options.context
        // Validate that the resource id actually resolves.
        return try {
            // An unknown id throws NotFoundException, which is caught below, so it yields null
            // before any URI is built.
            ctx.resources.getResourceEntryName(resId) ?: return null
            val uri = "android.resource://${ctx.packageName}/$resId"
            DateRangeFactory.parse(uri)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }
}
