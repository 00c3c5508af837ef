package app.common.features.income

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeActivity
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickDate
import com.pelrivel.sharedfeatures.pickFromList
import com.pelrivel.sharedfeatures.pickLabel
import com.pelrivel.sharedfeatures.showSchedule
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older income form (NewIncomeActivity), one class a job; those it shares with
// the older expense form stand in NewExpenseActivityListeners. The pickers' choices and the
// calculator's result come back to the form's onNotice.

/** The account field lists the accounts (61). */
class AccountClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickFromList(activity.supportFragmentManager, activity.accountPickerArgs, "accountPicker", activity::onNotice)
}

/** The payer field lists the payers (63). */
class PayerClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickFromList(activity.supportFragmentManager, activity.payerPickerArgs, "payerPicker", activity::onNotice)
}

/** The suggestion button lists the sample income titles (89). */
class SuggestionClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewIncomeActivity.alphaAnimator.setTarget(v)
        NewIncomeActivity.alphaAnimator.start()
        val args = Bundle()
        args.putParcelableArrayList("listItems", activity.suggestionItems)
        args.putInt("action", 89)
        args.putInt("cancelButton", R.string.cancel_text)
        pickFromList(activity.supportFragmentManager, args, "suggestions", activity::onNotice)
    }
}

/** The calculator opens on the typed amount; its result is action 75. */
class CalculatorClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = openCalculator(activity, activity.supportFragmentManager, activity.amountInput, 75, activity::onNotice)
}

/** The label button picks a label, or makes a new one with the label form. */
class AddLabelListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickLabel(activity, activity.supportFragmentManager) {
        activity.labelId = it.recordId.toInt()
        activity.addLabelButton.text = ValueUtils.abbreviate(it.title)
    }
}

/** The date of the income, within the budget period. */
class CreationDateListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickDate(activity.supportFragmentManager, activity.calendar,
        activity.minDate, activity.maxDate, activity.dateButton, activity.preferences)
}

/** Recurring on: the schedule replaces the date, and the save keeps a schedule. */
class RecurringCheckListener(private val activity: NewIncomeActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.recurringEnabled = checked
        activity.recurringOptions.visibility = if (checked) View.VISIBLE else View.GONE
        activity.transactionDateWrapper.visibility = if (checked) View.GONE else View.VISIBLE
        if (checked) showSchedule(activity, activity.schedule, activity.preferences, activity.thenRepeatText, activity.firstGoesOffText)
    }
}

/** The schedule picker edits how the income repeats. */
class RecurringOptionsClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val picker = SchedulePicker.newInstance(activity.schedule)
        picker.scheduleListener = SchedulePicker.ScheduleListener {
            activity.schedule = it
            showSchedule(activity, it, activity.preferences, activity.thenRepeatText, activity.firstGoesOffText)
        }
        picker.show(activity.supportFragmentManager, "schedulePicker")
    }
}
