/*
 * Dispatches a click by kind code to one of a few small actions on the object passed as target.
 * These actions open a time format picker, close an action bottom sheet, pass the secret settings
 * activity to the premium helper, or cancel an editor's running task. Each branch casts target to
 * its own type, so kind and target must match. The when has no else, so kind values without a
 * branch do nothing.
 */
package app.budget.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.access.AccessChecker
import app.common.BackgroundExecutor
import app.dispatch.TimeFormatResultListener
import app.editor.EditorHolder
import app.importcsv.dialog.TimeFormatPickerDialog
import app.navigation.ActionBottomSheet
import app.settings3.ToolsFragment
import app.timeformat.TimeFormatHost
import app.transfer.NoBluetoothSupportFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.export.DataExportActivity
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import org.json.JSONException
import org.json.JSONObject

class MainClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // 0: the transactions report's range button, now app.budget.ui.SummaryRangeListener
            // 1: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            2 -> {
                val component = target as TimeFormatHost
                // The picker gets an empty arguments bundle and reports through a
                // TimeFormatResultListener bound to the host with code 4. It is shown in the
                // host's child fragment manager.
                val dialog = TimeFormatPickerDialog()
                dialog.arguments = Bundle()
                dialog.resultListener = TimeFormatResultListener(component, 4)
                dialog.show(component.getChildFragmentManager(), "timeFormatPicker")
            }
            3 -> {
                val bottomSheet = target as ActionBottomSheet
                val callback = bottomSheet.dismissCallback
                // The dismiss callback runs before dismiss() and only when one was set; the sheet
                // is dismissed in both cases.
                if (callback != null) {
                    Bundle()
                    callback.onDismiss()
                }
                bottomSheet.dismiss()
            }
            // 4 (the tools page's data export button) moved to app.settings3.ToolsDataExportClickListener
            5 -> e_2.a_2.a().H.b(target as PhSecretSettingsActivity, "PhSecretActivity")
            // 6 (the companion export's resend button) is exportIsmGo.GoResendCodeClickListener
            7 -> {
                val holder = target as EditorHolder
                val task = holder.task
                // A null task is skipped. A present task is cancelled but stays in the holder, so
                // a later click calls cancel() on it again.
                if (task != null) {
                    task.cancel()
                }
            }
            // else (the receipts screen's share button) is com.pelrivel.receiptmodule.ReceiptShareClickListener
        }
    }
}
