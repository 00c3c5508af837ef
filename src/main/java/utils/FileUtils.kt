package utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUtils {
    /** The file provider's uri for a path, or null when the provider does not serve that file. */
    @JvmStatic
    fun getUriForPath(context: Context, path: String, authority: String): Uri? {
        return try {
            FileProvider.getUriForFile(context, authority, File(path))
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
