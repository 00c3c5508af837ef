package com.welrotor.diamondcoming.isavemoney.Dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import app.dialogs.ReminderDialog
import app.format.FormatUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import org.json.JSONObject
import java.util.Calendar

/** One time: the date shows, the repeat settings hide. */
class ForecastOneTimeClickListener(val dialog: ForecastIncome) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.transaction.status = 0
        dialog.recurringOptions.visibility = View.GONE
        dialog.transactionDateLayout.visibility = View.VISIBLE
    }
}

/** Repeating: the repeat settings show, the date hides. */
class ForecastRecurringClickListener(val dialog: ForecastIncome) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.transaction.status = 1
        dialog.recurringOptions.visibility = View.VISIBLE
        dialog.transactionDateLayout.visibility = View.GONE
    }
}

/**
 * Save: a name and an amount other than zero are required (each marked on its field); the income
 * (name and amount in its transaction text) goes to the host as "item", with action "forecastIncome".
 */
class ForecastSaveClickListener(val dialog: ForecastIncome) : View.OnClickListener {
    override fun onClick(v: View) {
        var errors = 0
        val context = dialog.requireContext()
        if (dialog.nameInput.text.toString().trim().isEmpty()) {
            dialog.nameLayout.error = context.getString(R.string.field_required)
                .replace("[xxfieldnamexx]", context.getString(R.string.forecast_name))
            errors++
        }
        val amount = ValueUtils.parseDoubleSafe(dialog.amountInput.text.toString())
        if (amount == 0.0) {
            dialog.amountLayout.error = context.getString(R.string.field_greater_zero)
                .replace("[xxfieldnamexx]", context.getString(R.string.title_movement_amount))
            errors++
        }
        if (errors > 0) return
        val transaction = dialog.transaction
        transaction.transactionType = 0
        transaction.transactionStr = JSONObject().put("name", dialog.nameInput.text.toString()).put("amount", amount).toString()
        val result = Bundle()
        result.putString("action", "forecastIncome")
        result.putParcelable("item", transaction)
        dialog.listener.onNotice(result)
        dialog.dismiss()
    }
}

/** The repeat settings: the schedule dialog edits the income's schedule in place. */
class ForecastRecurringOptionsClickListener(val dialog: ForecastIncome) : View.OnClickListener {
    override fun onClick(v: View) {
        val schedule = ReminderDialog()
        schedule.settings = dialog.transaction
        schedule.reminderListener = ReminderDialog.ReminderListener { item ->
            dialog.firstGoesOffText.text = FormatUtils.formatDate(item.nextOccurred, dialog.settings.dateFormat) +
                "; " + FormatUtils.formatTime(item.nextOccurred, dialog.settings.timeFormat)
            dialog.thenRepeatText.text = item.describe(dialog.requireContext())
        }
        schedule.show(dialog.childFragmentManager, "schedule")
    }
}

/** The date field: a date picker, not before the dialog's least date. */
class ForecastDateClickListener(val dialog: ForecastIncome) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = DateButtonBinder.createBundle(60, "action")
        args.putLong("current_date", dialog.calendar.timeInMillis)
        val picker = DatePickerFragment.newInstance(args)
        picker.listener = DatePickerFragment.DateSelectListener { date: Calendar ->
            dialog.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            dialog.transaction.dueDate = dialog.calendar.timeInMillis
            dialog.transaction_date.setText(FormatUtils.formatDate(dialog.calendar.timeInMillis, dialog.settings.dateFormat))
        }
        picker.show(dialog.childFragmentManager, "forecast_date")
    }
}

/** Any edit to the name clears its error. */
class ForecastNameWatcher(val dialog: ForecastIncome) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = dialog.clearError(dialog.nameLayout)
}

/** Any edit to the amount clears its error. */
class ForecastAmountWatcher(val dialog: ForecastIncome) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = dialog.clearError(dialog.amountLayout)
}
