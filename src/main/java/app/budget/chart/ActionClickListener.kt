/*
 * Routes clicks from several unrelated screens through one View.OnClickListener: the integer
 * action fixed at construction picks the branch, and target is cast to the type that branch
 * expects. Each branch either forwards to a method on the target or writes its fields directly. A
 * listener built with a mismatched target and action therefore fails with a ClassCastException at
 * click time, not when it is created. The branch for action 6 carries the most logic: it copies a
 * dialog's chosen range into a transaction list, stores or clears it, reloads and closes the
 * dialog.
 */
package app.budget.chart

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.accounts.TransactionListFragment
import app.dialogs.DateRangeDialog
import app.settings3.AboutFragment
import app.settings3.SettingsFragment
import com.applovin.impl.w1_2
import com.welrotor.diamondcoming.isavemoney.MainActivity
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.pinprotect.EnablePinActivity
import com.pelrivel.receiptmodule.CropImageActivity

// Shared click listener; [action] picks which handler runs against [target].
class ActionClickListener(
    val target: Any,
    val action: Int
) : View.OnClickListener {
    /**
     * Any action value other than 2, 3, 6 and 7 reaches the else branch, which expects a
     * CropImageActivity target.
     */
    override fun onClick(v: View?) {
        when (action) {
            // 0 (the chart section picker of DailyChartFragment2): moved to SectionPickClickListener
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener

            2 -> w1_2.k(target as w1_2, v)
            3 -> {
                val activity =
                    target as MainActivity
                activity.selectItem(10, null)
            }

            // 4 (the settings' default theme colour) moved to app.settings3.ThemeColorClickListener

            // 5 (the about screen's help button) moved to app.settings3.AboutHelpClickListener

            6 -> {
                val dateRangeDialog = target as DateRangeDialog
                // The callback and the range checkbox are both force-unwrapped, so the dialog must
                // have them set before this listener can fire, or the click throws
                // NullPointerException.
                val callback = dateRangeDialog.callback!!
                val start = dateRangeDialog.startCalendar()
                val end = dateRangeDialog.endCalendar()
                val rangeCheckBox = dateRangeDialog.rangeCheckBox!!
                val checked = rangeCheckBox.isChecked
                // The callback's target must be a TransactionListFragment; that fragment owns the
                // dates, filter store and loader updated below.
                val owner = callback.target as TransactionListFragment
                // The instants are copied into the fragment's own Calendar objects rather than
                // replacing those objects.
                owner.startDate.timeInMillis = start.timeInMillis
                owner.endDate.timeInMillis = end.timeInMillis
                // The stored range is kept in seconds; 0, 0 clears it
                if (checked) {
                    // Worked example: a start of 1,700,000,000,000 ms becomes 1,700,000,000 s,
                    // which fits in an Int; dividing before toInt keeps the value within Int
                    // range, which raw milliseconds would exceed.
                    owner.filterStore.saveDateRange(
                        owner.accountId.toInt(),
                        (owner.startDate.timeInMillis / 1000L).toInt(),
                        (owner.endDate.timeInMillis / 1000L).toInt()
                    )
                } else {
                    owner.filterStore.saveDateRange(owner.accountId.toInt(), 0, 0)
                }
                // Saving comes first, so the reload and refreshList run after the stored range has
                // already changed, and the dialog is dismissed last.
                owner.loader.reload(owner.account.id, false)
                owner.refreshList()
                dateRangeDialog.dismiss()
            }

            7 -> {
                val enablePinActivity =
                    target as EnablePinActivity
                // Each instance is bound to one digit; this branch always appends 7, whichever
                // view was clicked.
                enablePinActivity.appendDigit(7)
            }

            else -> {
                val cropImageActivity =
                    target as CropImageActivity
                // Sets mode 2, resets the seek bar to filterStrengthB and recolours the three
                // filter buttons so tint is the only one drawn in white.
                cropImageActivity.defaultMode = 2
                cropImageActivity.seekBarFilter.progress = cropImageActivity.filterStrengthB
                cropImageActivity.defaultFilterButton.setTextColor(
                    cropImageActivity.resources.getColor(
                        R.color.bnw_light_grey,
                        null
                    )
                )
                cropImageActivity.tintFilterButton.setTextColor(
                    cropImageActivity.resources.getColor(
                        R.color.bnw_white,
                        null
                    )
                )
                cropImageActivity.softFilterButton.setTextColor(
                    cropImageActivity.resources.getColor(
                        R.color.bnw_light_grey,
                        null
                    )
                )
            }
        }
    }
}
