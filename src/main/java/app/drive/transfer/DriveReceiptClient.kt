package app.drive.transfer

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import app.format.AmountFormatter
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.util.DateTime
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File as DriveFile
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Calendar

/**
 * Google Drive helper for receipt / file transfer.
 *  - Lookup an existing `isavemoney_receipts` folder
 *  - Create one if missing
 *  - Copy a local file (identified by a [Uri]) into that folder
 */
class DriveReceiptClient {

    /**
     * All three must be assigned before any method is called, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drive: Drive
    lateinit var fileHelper: AmountFormatter
    lateinit var context: Context

    /**
     * Returns the new folder id, or null on any failure. Drive allows duplicate names, so each
     * call adds another folder.
     */
    fun createReceiptsFolder(): String? {
        val fileMetadata = DriveFile().apply {
            name        = "isavemoney_receipts"
            description = "isavemoney_receipts"
            createdTime = DateTime(Calendar.getInstance().timeInMillis)
            mimeType    = "application/vnd.google-apps.folder"
        }
        return try {
            // Only "id" is requested, so other fields of the response are not filled in.
            val folder = drive.files()
                .create(fileMetadata)
                .setFields("id")
                .execute()
            folder.id.also { folder.description }
        } catch (e: IOException) {
            e.message
            null
        } catch (e: Exception) {
            e.message
            null
        }
    }

    fun findReceiptsFolder(): String? {
        return try {
            // Matches on name and folder MIME type. When several folders match, the first returned
            // is used.
            val result = drive.files()
                .list()
                .setQ("mimeType = 'application/vnd.google-apps.folder' and name = 'isavemoney_receipts' and trashed = false")
                .setSpaces("drive")
                .execute()
            // Null when nothing matches or the call fails, and the caller then creates a folder.
            if (result.files != null && result.files.size > 0) {
                result.files[0].id
            } else null
        } catch (e: IOException) {
            e.toString()
            null
        } catch (e: Exception) {
            e.toString()
            null
        }
    }

    @Throws(IOException::class)
    fun uploadReceiptJson(uri: Uri, folderId: String, fileName: String) {

        val parents     = listOf(folderId)
        val uriString   = uri.toString()

        // Content URIs use the resolver. Anything else is opened as a
        // filesystem path and throws FileNotFoundException if it is missing.
        val inputStream = when {
            uri.scheme == "content" -> context.contentResolver.openInputStream(uri)
            else -> {
                val file = java.io.File(if (uri.scheme == "file") uri.path ?: uriString else uriString)
                file.inputStream()
            }
        }

        // The metadata always declares application/json, whatever the source extension is.
        val fileMetadata = DriveFile()
            .setParents(parents)
            .setMimeType("application/json")
            .setDescription(fileName)
            .setCreatedTime(DateTime(Calendar.getInstance().timeInMillis))
            .setName(fileName)

        // Errors are passed on to the caller as IOException.
        inputStream?.use { input ->
            try {
                val ext  = MimeTypeMap.getFileExtensionFromUrl(uriString)
                // Nothing is uploaded when no MIME type is known for the extension.
                val mimeType = (if (ext != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) else null)!!
                // Build the byte-array content and call the API
                drive.files()
                    .create(fileMetadata, input.toByteArrayContent())
                    .execute()
            } catch (e: IOException) {
                throw e
            } catch (e: Exception) {
                throw IOException(e)
            }
        }
    }

    companion object {
        /**
         * Convert an [InputStream] to a [ByteArrayContent] for the Drive API.
         */
        @JvmStatic
        fun InputStream.toByteArrayContent(): ByteArrayContent {
            // Reads the whole stream into memory in 1024-byte chunks.
            val bos = ByteArrayOutputStream()
            val buf = ByteArray(1024)
            // An IOException stops reading and is passed on to the caller.
            var count = read(buf)
            while (count != -1) {
                bos.write(buf, 0, count)
                count = read(buf)
            }
            return ByteArrayContent(null, bos.toByteArray())
        }
    }
}
