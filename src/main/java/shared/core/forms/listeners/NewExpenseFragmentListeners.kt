package shared.core.forms.listeners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.access.AccessChecker
import app.dialogs.ReminderDialog
import app.dialogs.TimePickerFragment
import app.ui.listeners.DigitsInputFragment
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseFragment
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickDate
import com.pelrivel.sharedfeatures.pickFromList
import com.pelrivel.sharedfeatures.pickLabel
import com.pelrivel.sharedfeatures.setTime
import com.pelrivel.sharedfeatures.showSchedule
import com.welrotor.diamondcoming.isavemoney.R
import spinner.SpinnerItem

// The listeners of the older expense form fragment (NewExpenseFragment), one class a job. The
// screens it opens are its host's requests: category 5, account 26, payee 24 (in create mode, their
// answer 57, 61 or 62 comes back to onSaveState), split 121, cherry pick 175.

private fun NewExpenseFragment.open(request: Int, type: Int) {
    val args = Bundle()
    args.putBoolean("isCreate", true)
    args.putInt("type", type)
    backHandler.onFragmentResult(request, args)
}

/** A new category for the form (the category form in create mode). */
class AddCategoryClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.open(5, 57)
}

/** A new account for the form. */
class AddAccountClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.open(26, 61)
}

/** A new payee for the form. */
class AddPayeeClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.open(24, 62)
}

/** The split form instead, several categories for one expense. */
class SplitTransactionClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.backHandler.onFragmentResult(121, null)
}

/** The cherry pick: a past expense to copy. */
class CherryPickClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.backHandler.onFragmentResult(175, null)
}

/** The keyboard goes when the title is left. */
class TitleFocusListener(private val fragment: NewExpenseFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) fragment.hideKeyboard()
    }
}

/** The calculator opens on the typed amount; its result replaces the amount (also the older category forms'). */
class CalculatorClickListener(private val context: Context?, private val fragments: FragmentManager, private val amount: EditText) : View.OnClickListener {
    override fun onClick(v: View) = openCalculator(context, fragments, amount, 64) {
        amount.setText(it.getString("value"))
    }
}

/** The currency converter (premium); the converted amount, in the currency's digits, goes to the form. */
class CurrencyExchangeClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = DigitsInputFragment(fragment.requireContext(), AccessChecker.hasAccess())
        dialog.arguments = Bundle()
        dialog.listener = object : DigitsInputFragment.Listener {
            override fun onValueEntered(text: String) {
                fragment.amountView.setText(CurrencyUtils.formatNumber(CurrencyUtils.getFractionDigits(fragment.preferences.getCurrency()), text))
            }

            override fun onProRequired() = AccessChecker.open(fragment.requireActivity(), "goPro")
        }
        dialog.show(fragment.childFragmentManager, "currencyConversion")
    }
}

/** The suggestion button lists the titles of the chosen category's template (89). */
class SuggestionClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putParcelableArrayList("listItems", fragment.suggestions)
        args.putInt("action", 89)
        args.putInt("cancelButton", R.string.cancel_text)
        pickFromList(fragment.childFragmentManager, args, "suggestions") {
            fragment.titleView.setText(fragment.suggestions[it.getLong("key").toInt()].name)
        }
    }
}

/** A category picked: its sub-categories and its template's titles. */
class SpinnerItemSelectListener(private val fragment: NewExpenseFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val item = parent.getItemAtPosition(position) as SpinnerItem
        fragment.loadSubcategories(item.id)
        fragment.updateSuggestions(item.name)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}

/** The label button picks a label, or makes a new one with the label form. */
class AddLabelClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = pickLabel(fragment.context, fragment.childFragmentManager) {
        fragment.remoteId = it.recordId.toInt()
        fragment.addLabelButton.text = ValueUtils.abbreviate(it.title)
    }
}

/** The receipts button opens the photos of this expense (request 1201). */
class ReceiptClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(fragment.activity, AddPhotosActivity::class.java)
        intent.putStringArrayListExtra("all_images", fragment.receiptPaths)
        intent.putExtra("transaction_id", fragment.editingId.toInt())
        fragment.startActivityForResult(intent, 1201)
    }
}

/** The date of the expense, within the budget period. */
class CreationDateClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) = pickDate(fragment.childFragmentManager, fragment.reminderCalendar,
        fragment.budgetStartMillis, fragment.budgetEndMillis, fragment.creationDateButton, fragment.preferences)
}

/** The time of the expense. */
class CreationTimeClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", fragment.reminderCalendar.timeInMillis)
        val picker = TimePickerFragment()
        picker.arguments = args
        picker.timeListener = TimePickerFragment.TimeSelectListener { hour, minute ->
            setTime(fragment.reminderCalendar, hour, minute, fragment.creationTimeButton, fragment.preferences)
        }
        picker.show(fragment.childFragmentManager, "creationTime")
    }
}

/** The schedule's summary: how it repeats, and when it first goes off. */
private fun NewExpenseFragment.showSchedule() =
    showSchedule(requireContext(), recurringTransaction, preferences, thenRepeatText, firstGoesOffText)

/** Recurring on: the schedule replaces the date, and the save keeps a schedule. */
class RecurringCheckedListener(private val fragment: NewExpenseFragment) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        fragment.isRecurringSchedule = checked
        fragment.recurringOptionsLayout.visibility = if (checked) View.VISIBLE else View.GONE
        fragment.transactionDateWrapper.visibility = if (checked) View.GONE else View.VISIBLE
        if (checked) fragment.showSchedule()
    }
}

/** The schedule dialog edits how the expense repeats. */
class RecurringOptionsClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = ReminderDialog()
        dialog.settings = fragment.recurringTransaction
        dialog.reminderListener = ReminderDialog.ReminderListener {
            fragment.recurringTransaction = it
            fragment.showSchedule()
        }
        dialog.show(fragment.childFragmentManager, "schedule")
    }
}

/** More options: the extra fields show or hide, and the choice is kept. */
class MoreOptionsClickListener(private val fragment: NewExpenseFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val show = fragment.moreOptionsLayout.visibility != View.VISIBLE
        fragment.moreOptionsLayout.visibility = if (show) View.VISIBLE else View.GONE
        fragment.updateMoreOptionsLabel(show)
        fragment.preferences.setMoreFormOptions(show)
    }
}

/** The need-help link opens the help center (also the older category form fragment's). */
class NeedHelpClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.startActivity(Intent(fragment.activity, HelpCenterActivity::class.java))
}

/** Without a budget the form has no period to date the expense in: it goes back. */
class RetryRunnable(private val fragment: NewExpenseFragment) : Runnable {
    override fun run() = fragment.backHandler.handleBackPress()
}
