package app.loader2

import B6.DateRangeFactory
import B5.LoadOptions
import fileio.FileSource
import n5.LoadData

/**
 * Handles [FileSource] models by converting their text form as a path.
 */
class UrlWrapperModelLoader : ModelLoader<FileSource, LoadData> {

    override fun buildLoadData(model: Any, options: LoadOptions): LoadData? {
        val source = model as FileSource
        // The source's text form goes to fromPath, so it is treated as a path, not parsed as a
        // URI.
        return DateRangeFactory.fromPath(source.value.asString())
    }
}
