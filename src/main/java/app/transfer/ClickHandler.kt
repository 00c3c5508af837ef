package app.transfer

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import app.backup.exportgo.ExportToGoFragment
import app.dialogs.DatePickerFragment
import app.importcsv.dialog.TimeFormatPickerDialog
import app.income.NewIncomeFragment
import app.util.FileUriHelper
import com.pelrivel.helpcenter.HelpCenterActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential as AccountCredential
import daterange.EndDateFragment
import com.google.api.client.json.gson.GsonFactory as DriveJsonFactory
import kotlinx.coroutines.flow.update
import org.json.JSONException
import org.json.JSONObject
import state.StateHolder
import transport.DriveTransport
import upload.ReceiptUploadRequest

/**
 * One listener for several screens: kind picks which cast of handler is made and which action
 * runs, so the kind must match the object passed in.
 */
internal class ClickHandler(val handler: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // 2: moved to app.income.HelpClickListener
            3 -> {
                val activity = handler as StateHolder
                // Atomic update of the state flow, swapping in a copy that has the reporting flags
                // set.
                with(activity.stateStore()._state) {
                    update {
                        it.showReportingSuccess(true, true, false, false, true, false, false)
                    }
                }
            }
            // 4 (the time format picker's close button) moved into app.importcsv.dialog.TimeFormatPickerDialog
            // 5 (the companion export's submit button) is app.backup.exportgo.GoFragmentResendClickListener
            // 6 (the camera module's second page) moved to com.pelrivel.receiptmodule.NavigateClickListener
            // 7 (the receipt upload button) is syncreceipts.ReceiptUploadClickListener
            // else (the data export's start date button) moved to export.ExportDateClickListener
        }
    }

}
