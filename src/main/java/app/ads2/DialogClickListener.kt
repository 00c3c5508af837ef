package app.ads2

import android.content.DialogInterface
import com.pelrivel.receiptmodule.AddPhotosActivity
import app.backup.exportgo.ExportToGoFragment
import yads.DialogAction
import yads.DialogActionHandler

/**
 * Dialog click listener whose [kind] selects the action performed on [target].
 */
class DialogClickListener(
	@JvmField val target: Any?,
	@JvmField val kind: Int,
) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		// Only 0 and 1 are named; any other kind treats target as AddPhotosActivity.
		when(kind) {
			0 -> DialogActionHandler.handle(target as DialogAction, dialog, which)
			1 -> (target as ExportToGoFragment).backHandler.handleBackPress()
			else -> {
				// Both path lists must be non-null here or the !! throws before finish runs.
				val addPhotosActivity = target as AddPhotosActivity
				// Deletes every path that is not among the initial ones before closing.
				addPhotosActivity.imagePaths!!.forEach { path ->
					if (path !in addPhotosActivity.initialImagePaths!!) {
						addPhotosActivity.deleteReceiptFile(path)
					}
				}
				// Runs only after every added path not in the initial list has been deleted.
				addPhotosActivity.finish()
			}
		}
	}

}
