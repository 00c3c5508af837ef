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
			// 1 (the companion export's later button) is app.backup.exportgo.GoFragmentBackClickListener
			// else (the receipts screen's leave-without-saving) is com.pelrivel.receiptmodule.ReceiptDiscardClickListener
		}
	}

}
