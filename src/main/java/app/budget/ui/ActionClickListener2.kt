package app.budget.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.ExportToISaveMoneyGoActivity
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupListTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupUploadTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.pelrivel.receiptmodule.CropImageActivity
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import app.access.AccessChecker
import app.backup2.SyncInfo
import app.budget.preferences.DashboardFragment
import app.budget.ui.DateRangeAdapter.DateRangeViewHolder
import app.callbacks.DateButtonBinder
import credentials.playservices.intent.RowRemoveListener
import app.callbacks.TaskCallback
import app.datepicker.DateRange
import app.dialogs.DatePickerFragment
import app.forecast.AddTransactionFragment
import app.ui.listeners.DigitsInputFragment
import expenseform.SplitTransactionFragment
import java.util.Calendar

/**
 * Routes a click by action code; target must be the type the matching branch casts it to, or the
 * cast throws ClassCastException.
 */
class ActionClickListener2(val target: Any, val action: kotlin.Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> (target as DateRangeViewHolder).onEndDateClick.invoke()
            1 -> {
                // A single "0" gets no further zero
                val digitsInputFragment = target as DigitsInputFragment
                // A one-character entry that is already "0" would become "00", so the extra zero
                // is dropped; any other length, including empty, gets the zero.
                if (digitsInputFragment.digits.length == 1) {
                    if (digitsInputFragment.digits != "0") {
                        digitsInputFragment.appendDigit("0")
                    }
                } else {
                    digitsInputFragment.appendDigit("0")
                }
            }

            2 -> {
                val fragment = target as SplitTransactionFragment
                // Each click builds one new split row bound to the fragment's current period, so
                // repeated clicks add repeated rows.
                val row = DateRange(
                    fragment.requireContext(), fragment.layoutInflater, fragment.splitCategoriesContainer,
                    fragment.childFragmentManager,
                    fragment.categorySpinnerAdapter, fragment.periodStart, fragment.periodEnd
                )
                fragment.splitCategoriesContainer.addView(row.rootView)
                // The row goes both into the container and into splitRows; refreshTotal runs after
                // both so the new row is counted in the total.
                fragment.splitRows.add(row)
                // The remove and sum listeners are attached after the row is shown, so they only
                // fire on later user edits.
                row.onRemoveListener = SplitTransactionFragment.CategoryRemoveListener(fragment)
                row.onSumChangeListener = SplitTransactionFragment.SumChangeListener(fragment)

                fragment.refreshTotal()
            }

            3 -> {
                val dashboard = target as DashboardFragment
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
                // The dialog's title and button labels come from string resources; each button
                // hands the click back to the same dashboard.
                dialog.show()
            }

            // 4: moved to app.forecast.ForecastDatePickerListener

            5 -> {
                val premiumHelper = com.zipoapps.premiumhelper.e_2.a_2.a()
                val source = Ud.e_2.c_2.b
                val configuration = premiumHelper.i
                // The chosen source is both set in memory and stored under "forcedConfigSource",
                // so it applies now and is read back later.
                configuration.j = source
                configuration.d.p("forcedConfigSource", source.a)
                Toast.makeText(
                    target as PhSecretSettingsActivity?,
                    "Forcing TOTO config source as default.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            6 -> {
                val context: Context = target as ExportToISaveMoneyGoActivity
                val marketIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=com.welrotor.diamondcoming.isavemoneygo"
                    )
                )
                // NO_HISTORY keeps the store page off the back stack; MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in its own task.
                marketIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                            or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                )
                AccessChecker.prepareExternalLaunch()
                try {
                    context.startActivity(marketIntent)
                } catch (anfe: ActivityNotFoundException) {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=com.welrotor.diamondcoming.isavemoneygo"
                        )
                    )
                    context.startActivity(browserIntent)
                }
            }

            7 -> {
                val activity = target as GoogleDriveSyncActivity
                val task =
                    DriveBackupUploadTask(
                        activity.applicationContext,
                        activity.driveService,
                        SyncInfo(23)
                    )
                // Upload and listing both run against the same folder and start back to back;
                // neither waits for the other.
                task.execute(activity.folderId)
                DriveBackupListTask(
                    activity.driveService, TaskCallback(activity, 14)
                )
                    .execute(activity.folderId)
                // Sync and check times are stamped at launch, so they are set even if the tasks
                // later fail.
                activity.appPreferences.setLastSyncTime(Calendar.getInstance().timeInMillis)
                activity.appPreferences.setLastCheckTime(Calendar.getInstance().timeInMillis)
            }

            else -> {
                val lytMain = target as CropImageActivity
                // Only crop mode takes the cropped bitmap first; both paths end in filter mode.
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
