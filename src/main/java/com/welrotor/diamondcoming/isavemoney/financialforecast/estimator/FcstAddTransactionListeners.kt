package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import app.dialogs.ReminderDialog
import app.format.DateFormatter
import app.forecast.pickFormDate
import app.forecast.showCalculator

/** The income and expense radios: a choice hides the "choose a type" error. */
class IncomeCheckedListener(val activity: FcstAddTransactionActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) activity.typeRequiredText.visibility = View.GONE
    }
}

/** The repeating radio: the repeat settings are shown and the date button hidden. */
class RecurringCheckedListener(val activity: FcstAddTransactionActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) return
        activity.dateButton.visibility = View.GONE
        activity.recurringOptions.visibility = View.VISIBLE
    }
}

/** The one-time radio: the date button is shown and the repeat settings hidden. */
class OneTimeCheckedListener(val activity: FcstAddTransactionActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) return
        activity.recurringOptions.visibility = View.GONE
        activity.dateButton.visibility = View.VISIBLE
    }
}

/** The amount's calculator: seeded with the amount, its result replaces it. */
class AmountCalculatorClickListener(val activity: FcstAddTransactionActivity) : View.OnClickListener {
    override fun onClick(view: View) = showCalculator(activity.amountEdit, activity.supportFragmentManager)
}

/** The date button: a date picker on the form's day. */
class DateClickListener(val activity: FcstAddTransactionActivity) : View.OnClickListener {
    override fun onClick(view: View) = pickFormDate(activity.calendar, activity.themeSettings, activity.dateButton, activity.supportFragmentManager)
}

/** Any edit to the name clears its error. */
class NameTextWatcher(val activity: FcstAddTransactionActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        activity.nameEdit.error = null
    }
}

/** Any edit to the amount clears its error. */
class AmountTextWatcher(val activity: FcstAddTransactionActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        activity.amountEdit.error = null
    }
}

/** The repeat settings: the schedule dialog edits the transaction's schedule in place. */
class RecurringOptionsClickListener(val activity: FcstAddTransactionActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = ReminderDialog()
        dialog.settings = activity.transaction
        dialog.reminderListener = ReminderDialog.ReminderListener { schedule ->
            val prefs = activity.themeSettings
            activity.firstGoesOffText.text = DateFormatter.formatDate(schedule.nextOccurred, prefs.dateFormat) +
                "; " + DateFormatter.formatTime(schedule.nextOccurred, prefs.timeFormat)
            activity.thenRepeatText.text = schedule.describe(activity)
        }
        dialog.show(activity.supportFragmentManager, "schedule")
    }
}
