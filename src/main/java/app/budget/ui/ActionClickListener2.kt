/*
 * Routes a click to one of several unrelated handlers chosen by the integer action code, casting
 * target to the type that code expects. Code 3 opens a two-button dialog for the dashboard, code 5
 * forces the premium helper's configuration source and confirms it with a toast, and code 2 does
 * nothing. Every other code falls to the last branch, which moves the crop screen into filter
 * mode.
 */
package app.budget.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupListTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupUploadTask
import com.pelrivel.receiptmodule.CropImageActivity
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import app.access.AccessChecker
import app.backup2.SyncInfo
import app.budget.preferences.DashboardFragment
import app.budget.ui.DateRangeAdapter.DateRangeViewHolder
import app.callbacks.DateButtonBinder
import credentials.playservices.intent.RowRemoveListener
import app.callbacks.TaskCallback
import app.dialogs.DatePickerFragment
import app.forecast.AddTransactionFragment
import java.util.Calendar

/**
 * target is held as Any and cast inside each branch. Pairing a target with the wrong action
 * compiles, but throws ClassCastException at click time.
 */
class ActionClickListener2(val target: Any, val action: kotlin.Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // 0 (the date-range header's end date) is set in DateRangeAdapter itself.
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener

            2 -> Unit // the split form's add-row button: moved to expenseform.AddSplitRowListener

            3 -> {
                val dashboard = target as DashboardFragment
                // The dialog is built on the fragment's host activity, with its title and both
                // button labels taken from string resources. The positive and negative answers are
                // each handled by a listener bound to the same dashboard.
                val dialog = AlertDialog.Builder(dashboard.hostActivity)
                    .setTitle(dashboard.getStringById(2132018342))
                    .setPositiveButton(
                        dashboard.getStringById(2132018344),
                        DashboardFragment.PositiveClickListener(dashboard)
                    )
                    .setNegativeButton(
                        dashboard.getStringById(2132018343),
                        DashboardFragment.NegativeClickListener(dashboard)
                    )
                    .create()
                dialog.show()
            }

            // 4: moved to app.forecast.ForecastDatePickerListener

            5 -> {
                // The chosen source is stored on the configuration object in field j. Its value a
                // is also written under the "forcedConfigSource" key through d.p, so the choice is
                // recorded in both places.
                val premiumHelper = com.zipoapps.premiumhelper.e_2.a_2.a()
                val source = Ud.e_2.c_2.b
                val configuration = premiumHelper.i
                configuration.j = source
                configuration.d.p("forcedConfigSource", source.a)
                // The toast uses the secret settings activity as its context; the cast is to a
                // nullable type.
                Toast.makeText(
                    target as PhSecretSettingsActivity?,
                    "Forcing TOTO config source as default.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // 6 (the companion export's store button) is exportIsmGo.GoStoreClickListener

            // 7 (the Drive screen's retry button) is googledrive.DriveRetryClickListener

            else -> {
                // Every action code not matched above lands here, so target must be the crop
                // activity.
                val lytMain = target as CropImageActivity
                // In crop mode, the cropped bitmap is captured as displayBitmap before switching
                // to filter mode. In any other mode, filter mode is shown and the current bitmap
                // is kept.
                if (lytMain.currentMode == lytMain.MODE_CROP) {
                    // Get the cropped image.
                    lytMain.displayBitmap = lytMain.cropImageView.croppedBitmap
                    lytMain.showFilterMode()
                } else {
                    lytMain.showFilterMode()
                }
            }
        }
    }
}
