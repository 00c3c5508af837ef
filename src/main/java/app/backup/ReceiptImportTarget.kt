package app.backup

import android.net.Uri
import com.pelrivel.receiptmodule.AddPhotosActivity

/**
 * Where an imported receipt goes: the activity, the file's type and its uri. This constructor stood
 * in app.backup.PendingSyncDao; ReceiptGalleryResult hands it to ReceiptImportTask.
 */
class ReceiptImportTarget {
    val owner: Any
    val store: Any
    var current: Any?

    constructor(activity: AddPhotosActivity, name: String, uri: Uri) {
        owner = activity
        store = name
        current = uri
    }
}
