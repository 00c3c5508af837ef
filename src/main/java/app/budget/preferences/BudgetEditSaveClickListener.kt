/*
 * Checks the dialog's chosen previous budget and amount, then records the move as two payments
 * through IncomeRepository: a negative one on the chosen budget and a positive one on the recently
 * opened account id. Both checks run before anything is saved, so both errors can show at once.
 * After both inserts the host's callbacks run and the dialog closes.
 */
package app.budget.preferences

import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.backup2.Payment
import app.db.IncomeRepository
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Locale
import spinner.SpinnerItem

/**
 * The save button of [BudgetEditDialogFragment] (BudgetClickListener's kind 6 before): with a
 * previous budget picked and an amount above zero, the amount moves from that budget to the one
 * open now (a negative income there, a positive one here), the host is told and the dialog closes.
 */
class BudgetEditSaveClickListener(@JvmField val editDialogFragment: BudgetEditDialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val spinner = editDialogFragment.previousBudgetSpinner!!
        val selectedItem = spinner.getSelectedItem() as SpinnerItem
        // Counts failed checks; saving goes ahead only when the count is still zero.
        var errorCount = 0
        // An id of zero or less means no real budget is chosen. The error is set on the title view
        // of the spinner's selected row, not on the spinner itself.
        if (selectedItem.id <= 0) {
            (spinner.getSelectedView().findViewById<View>(R.id.item_title) as TextView)
                .setError(editDialogFragment.getString(R.string.error_field_required))
            errorCount = 1
        }
        val amountText = editDialogFragment.amountEditText!!.getText().toString()
        // An amount that parses to zero or less, such as "0" or "-5", is rejected.
        if (ValueUtils.parseDoubleSafe(amountText) <= 0.0) {
            editDialogFragment.amountEditText!!.setError(editDialogFragment.getString(R.string.input_error_invalid_amount))
            errorCount++
        }
        if (errorCount == 0) {
            // Moves the amount: a negative payment on the selected budget, a positive one on the current budget
            val repository = IncomeRepository(editDialogFragment.context)
            val budget = Payment()
            val payment = Payment()
            var commentText = editDialogFragment.getString(R.string.budget_decreased_payment_text)
            // The marker [xxbdgetxx] in the string resource becomes the chosen budget's name; the
            // match is case-sensitive.
            val replacedComment = commentText.replace("[xxbdgetxx]", selectedItem.name, false)
            budget.comment = replacedComment
            budget.monthlyBudgetId = selectedItem.id
            budget.title = editDialogFragment.nameEditText!!.getText().toString()
            // When the name field is empty, the comment doubles as the title.
            if (budget.title.isEmpty()) {
                budget.title = budget.comment
            }
            val amountString = editDialogFragment.amountEditText!!.getText().toString()
            val preferences = editDialogFragment.preferences!!
            val fractionDigits = CurrencyUtils.getFractionDigits(preferences.currency)
            // The typed amount is rounded to the fraction digits of the preferences' currency,
            // then negated. For example, with 2 digits an input of 12.5 is stored as -12.5 on the
            // chosen budget.
            val parseRounded = CurrencyUtils.parseRounded(fractionDigits, amountString)
            budget.amount = parseRounded * -1.0
            val calendar = editDialogFragment.calendar
            // Transaction dates are whole seconds since the epoch, held in an Int.
            budget.transactionDate = (calendar.timeInMillis / 1000).toInt()
            repository.insert(budget)
            val accountId = preferences.recentlyOpenedAccountId
            commentText = editDialogFragment.getString(R.string.budget_increased_payment_text)
            val targetText = commentText.replace("[xxbdgetxx]", selectedItem.name, false)
            payment.comment = targetText
            // The receiving side is keyed by the recently opened account id, narrowed from Long to
            // Int.
            payment.monthlyBudgetId = accountId.toInt()
            payment.title = editDialogFragment.nameEditText!!.getText().toString()
            if (payment.title.isEmpty()) {
                payment.title = payment.comment
            }
            val ctx = editDialogFragment.requireContext()
            val prefs = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
            prefs.edit()
            BackupManager(ctx)
            val amountText2 = editDialogFragment.amountEditText!!.getText().toString()
            // The positive amount is parsed again from the field, this time with fraction digits
            // taken from the shared-preferences currency.
            val currency = prefs.getString("currency", Locale.getDefault().toString())!!
            // Indian locales all use the en_IN currency format
            val currencyLocale = if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                    .lowercase(Locale.getDefault()).contains("," + currency.lowercase(Locale.getDefault()) + ",")) "en_IN" else currency
            val fractionDigits3 = CurrencyUtils.getFractionDigits(currencyLocale)
            val parseRounded2 = CurrencyUtils.parseRounded(fractionDigits3, amountText2)
            payment.amount = parseRounded2
            val calendar2 = editDialogFragment.calendar
            payment.transactionDate = (calendar2.timeInMillis / 1000).toInt()
            repository.insert(payment)
            val resultData = Bundle()
            resultData.putBoolean("saved", true)
            // Runs only after both inserts, so the host sees both payments when it reloads.
            editDialogFragment.callbacks.run()
            editDialogFragment.dismiss()
        }
    }
}
