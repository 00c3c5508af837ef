/*
 * Another click dispatcher keyed by action code. Code 3 forwards a dashboard header tap, 6 hands
 * the clicked view to t1_2.a, 8 confirms and closes a dialog, and 9 forces the premium helper's
 * configuration source. Any other code saves the crop activity's image.
 */
package app.budget.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.receiptmodule.CropImageActivity
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import kotlinx.coroutines.launch
import yads.t1_2
import app.access.AccessChecker
import app.bluetooth.DeviceListAdapter
import app.budget.preferences.DashboardFragment
import app.budget.ui.DateRangeAdapter.DateRangeViewHolder
import app.dialogs.DialogHelper
import app.dialogs.ReminderDialog
import app.forecast.AddTransactionFragment
import app.handlers.ThemeClickHandler
import app.help.HelpArticleFragment
import app.settings3.AboutFragment

/**
 * target is cast per branch, so an action paired with the wrong target type throws
 * ClassCastException on click.
 */
class SecondaryClickListener(val target: Any, val action: kotlin.Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // 0 (the date-range header's mode button) is set in DateRangeAdapter itself.
            // 1: the Bluetooth device list's, moved into app.bluetooth.DeviceListAdapter
            // 2: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            3 -> (target as DashboardFragment).dashboardListener.onHeaderClick()
            // 4: moved to com.pelrivel.helpcenter.SearchClickListener

            // 5: moved to app.forecast.ForecastScheduleListener

            6 -> t1_2.a(target as t1_2, v)
            // 7 (the about screen's restore purchase button) moved to app.settings3.AboutContactClickListener

            8 -> with(target as DialogHelper) {
                // onConfirm runs before dismiss, so the callback still sees the dialog open.
                dgReturn.onConfirm()
                this.dismiss()
            }

            9 -> {
                // These are the same steps as action 5 of ActionClickListener2, but with a
                // different source object, and the toast names Firebase instead.
                val premiumHelper = com.zipoapps.premiumhelper.e_2.a_2.a()
                val source = Ud.e_2.a_2.b
                val configuration = premiumHelper.i
                configuration.j = source
                configuration.d.p("forcedConfigSource", source.a)
                Toast.makeText(
                    target as PhSecretSettingsActivity?,
                    "Forcing Firebase config source as default.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                val activity = target as CropImageActivity
                // The save runs in the activity's lifecycleScope, so the click returns at once and
                // the coroutine is cancelled if the activity is destroyed first.
                activity.lifecycleScope.launch {
                    activity.saveCroppedImage()
                }
            }
        }
    }
}
