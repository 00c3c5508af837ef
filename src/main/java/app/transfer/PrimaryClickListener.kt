/*
 * Routes one click to one of several unrelated screens, chosen by the integer action fixed at
 * construction. The target is cast to whatever type that action expects, so a mismatched target
 * and action pair throws a ClassCastException only when the click happens. Any action without its
 * own case falls through to dismissing a PopupDialog.
 */
package app.transfer

import access.AccessChecker
import android.os.Bundle
import android.view.View
import androidx.lifecycle.viewModelScope
import app.accounts.ui.TransactionListFragment
import app.dialogs.DatePickerFragment
import app.forecast.EstimatorTransactionsFragment
import app.payee.PayerChartFragment
import app.search.TransactionDetailFragment
import app.settings3.ToolsFragment
import com.pelrivel.pinprotect.EnablePinActivity
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import com.zipoapps.premiumhelper.ui.settings.secret.d_2
import com.zipoapps.premiumhelper.ui.settings.secret.g_2
import handlers.ConfigUpdateHandler
import helpers.AccessPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import listeners.TaskCompleteListener
import listutils.ListHelpers
import models.ListEntry
import popup.PopupDialog
import results.ResultCallback
import selection.SelectionHost

class PrimaryClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.action) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener

            1 -> {
                val fragment2 = this.target as SelectionHost
                val controller = fragment2.getSelectionModel().controller
                // Only the first entry the helper yields is opened; when it yields null the click
                // does nothing.
                val entry = ListHelpers.elementOrNull(controller.entries) as ListEntry?
                if (entry != null) {
                    controller.open(entry, fragment2)
                }
            }

            // 2: the expense form's converter button, moved to expenseform.ConverterClickListener

            3 -> (this.target as EstimatorTransactionsFragment).shiftRange(-1)
            // 4 (the search detail dialog's close button) moved to app.search.DetailCloseClickListener
            5 -> {
                val fragment5 = this.target as TransactionListFragment
                // The menu dialog is dismissed after the import action is requested; a null dialog
                // is simply skipped.
                fragment5.handleAction(TransactionListFragment.MenuAction.IMPORT_CSV)
                fragment5.menuDialog?.dismiss()
            }

            // 6 (the statement row's date button, replaced at once by its date picker) dropped in app.accounts.ui.TransactionFormHolder

            // 7 (the tools page's restore button) moved to app.settings3.ToolsRestorePickClickListener

            8 -> {
                val activity = this.target as PhSecretSettingsActivity
                val viewModel = activity.c.value as d_2
                val binding = activity.d
                // 2131362137 is the button that selects the Firebase source
                val source = if (binding.sourceToggle.checkedButtonId == 2131362137) {
                    d_2.a_2.Firebase
                } else {
                    d_2.a_2.Toto
                }
                // Toto launches the view model's block in viewModelScope, so that work is tied to
                // the view model's lifetime rather than the activity's.
                when (source) {
                    d_2.a_2.Toto -> {
                        // g_2 is a compiled suspend block; it runs on the IO dispatcher
                        @Suppress("UNCHECKED_CAST")
                        val block = g_2(viewModel, null) as suspend CoroutineScope.() -> Unit
                        viewModel.viewModelScope.launch(Dispatchers.IO, block = block)
                    }

                    d_2.a_2.Firebase -> {
                        // The view model's state is set to the Firebase value before the refresh
                        // starts, so it already holds that value while the refresh is in flight.
                        viewModel.b.update { d_2.b_2.b_3(d_2.a_2.Firebase) }
                        val premiumHelper = e_2.a_2.a()
                        val handler = ConfigUpdateHandler(viewModel, 3)
                        val remoteConfig = premiumHelper.i.holder.firebaseRemoteConfig
                        // The refresh's completion goes to a TaskCompleteListener wrapping a
                        // ConfigUpdateHandler for this view model; the numbers 2 and 3 pick their
                        // modes.
                        remoteConfig.refreshConfig().addOnCompleteListener(TaskCompleteListener(handler, 2))
                    }
                }
            }

            // This button enters the digit 5 into the PIN screen.
            9 -> (this.target as EnablePinActivity).appendDigit(
                5
            )
            10 -> {
                val fragment11 = this.target as PayerChartFragment
                // The picker opens on the chart's current end date, and its result comes back to
                // the same fragment through ResultCallback with code 11.
                val picker = DatePickerFragment.newInstance(fragment11.calendarEnd)
                picker.listener = ResultCallback(fragment11, 11)
                // Showing through childFragmentManager ties the picker to this fragment rather
                // than to the activity.
                picker.show(fragment11.childFragmentManager, "endDatePicker")
            }

            else -> (this.target as PopupDialog).dismiss()
        }
    }
}
