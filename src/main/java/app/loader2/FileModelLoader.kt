/*
 * Turns a File model into LoadData by passing its path to DateRangeFactory.fromPath; any other
 * model fails the cast.
 */
package app.loader2

import B6.DateRangeFactory
import B5.LoadOptions
import n5.LoadData
import java.io.File

/**
 * Handles [File] models.
 * */
class FileModelLoader : ModelLoader<File, LoadData> {

    override fun buildLoadData(model: Any, options: LoadOptions): LoadData? {
        val file = model as File
        return DateRangeFactory.fromPath(file.path)
    }
}
