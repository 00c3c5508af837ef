/*
 * Routes clicks from several screens through one listener, picking the branch by the constructor's
 * type and casting target to the screen that branch expects. Branches lower the forecast step by
 * one, send the user to the store from the rating dialog, clear the search, open a new statement
 * screen or enter the digit 1 on the PIN screen. Types with no branch, such as 1 or 9, do nothing.
 */
package app.transfer

import access.AccessChecker
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.accounts.ui.TransactionListFragment
import app.backup.exportgo.ExportToGoFragment
import app.forecast.EstimatorSettingsFragment
import app.income.NewIncomeFragment
import app.income.ProUpsellListener
import app.search.SearchTnxFragment
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment
import com.pelrivel.pinprotect.EnablePinActivity
import com.zipoapps.premiumhelper.PremiumHelper
import rate.RateAction
import rate.StateHolder

class CalculatorClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            // 2: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // 3: moved to app.income.CurrencyConverterClickListener
            4 -> {
                com.applovin.impl.mediation.debugger.ui.testmode.a_2.c(
                    target as com.applovin.impl.mediation.debugger.ui.testmode.a_2, view)
            }
            5 -> {
                val target = target as EstimatorSettingsFragment
                // Empty text counts as 0; any other text must be digits, or toInt throws.
                val value = target.stepValue!!.text.toString()
                var intValue = 0
                if (value != "") {
                    intValue = value.toInt()
                }
                // The shown step drops by one only while it stays above pendingStep. For example,
                // with pendingStep 1 and text "3", the text becomes "2" and 2 is saved as the
                // forecast step, while at "1" nothing changes.
                if (intValue <= target.pendingStep) {
                    // The toast fires only when the value is 7 and pendingStep is at least 7,
                    // since a smaller pendingStep would have sent 7 to the else branch.
                    if (intValue == 7) {
                        Toast.makeText(target.context, target.getString(R.string.tdu_c_msg_max_period),
                            Toast.LENGTH_LONG).show()
                    }
                } else {
                    val tempPos = intValue - 1
                    target.stepValue!!.text = tempPos.toString()
                    target.preferences.setFcstStep(tempPos)
                }
            }
            6 -> {
                val activity = (target as StateHolder).viewModel()
                // This path always records a positive result, whatever number of stars is
                // selected.
                val gotoStore = RateAction.SendToGooglePlay(0)
                activity.events.dispatch(gotoStore)
                PremiumHelper.getInstance().d.o("positive")
                activity.sendRateResult(activity.selectedStars(), "rate")
                PremiumHelper.getInstance()
                    .m
                    .s("Rate_us_positive")
                PremiumHelper.getInstance().m.u("First_rate_review_done")
                activity.rateShown = true
                target.dismissAllowingStateLoss()
            }
            7 -> {
                val target = target as SearchTnxFragment
                // Hides the clear button, empties the input and runs the search with an empty
                // term, so the results match a blank query.
                target.clearTermButton.visibility = View.GONE
                target.searchInput.setText("")
                target.performSearch("")
            }
            8 -> {
                val target = target as TransactionListFragment
                // Starts the statement screen from the fragment, with appContext as the intent's
                // context.
                target.startActivity(Intent(target.appContext, NewStatementActivity::class.java))
            }
            // 9 (the companion export's resend button) is app.backup.exportgo.GoFragmentBackClickListener
            10 -> {
                (target as EnablePinActivity).appendDigit(1)
            }
            // else (the CSV import's file button) is importsetup.SelectCsvFileClickListener
        }
    }
}
