package app.backup

import android.util.Log
import app.markers.MarkerFileStore
import java.io.File
import java.io.IOException

// Split out of BackupHelper, where the decompiler had folded it: the crash reporter's marker file.
class CrashMarkerFile(val primary: Any?, val secondary: Any?) {

    /**
     * primary must be the marker file name and secondary a MarkerFileStore. An existing file is
     * left in place, and IO errors are only logged.
     */
    fun createMarkerFile() {
        val filename = primary as String
        try {
            val markerFile = secondary as MarkerFileStore
            File(markerFile.directory, filename).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: $filename", e)
        }
    }
}
