/*
 * Routes a click to one of several handlers chosen by the action code, and casts the target to the
 * type that code expects, so a target that does not match its action throws a ClassCastException.
 * Codes 0 to 4 each have a fixed handler. Any other code, negative ones included, falls through to
 * the crop branch.
 */
package app.transfer

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialogs.DatePickerFragment
import app.reports.ReportFragment
import app.settings3.AboutFragment
import app.util.AccessChecker
import com.pelrivel.receiptmodule.CropImageActivity
import com.zipoapps.premiumhelper.e_2
import kotlinx.coroutines.launch
import premium.config.PremiumKeys

class ActionClickListener(
    val target: Any,
    val action: Int,
) : View.OnClickListener {
    
override fun onClick(view: View) {
            when (action) {
                // 0: the Bluetooth sync screen's send (108), moved to app.transfer.SyncActionClickListener
                // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
                // 2 (the label picker's premium button) moved to app.labels.LabelPickerClickListener.
                // 3 (the about screen's contact button) moved to app.settings3.AboutContactClickListener
                4 -> {
                    val args = Bundle()
                    val fragment = target as ReportFragment
                    // The report's current date goes to the picker in milliseconds, so the picker
                    // opens on the date the report already shows.
                    args.putLong("current_date", fragment.currentDate().timeInMillis)
                    args.putInt("post", 2)
                    val dialog = DatePickerFragment.newInstance(args)
                    // The chosen date is handed straight back to the same report fragment.
                    dialog.listener = { date -> fragment.onDateSelected(date) }
                    dialog.show(fragment.childFragmentManager, "date_picker")
                }
                else -> {
                    val activity = target as CropImageActivity
                    // Crop runs in the activity's lifecycle scope, so the work is cancelled if the
                    // activity is destroyed.
                    activity.lifecycleScope.launch { activity.crop() }
                }
            }
        }
    
}
