package app.common.features.income

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import app.backup2.ExpenseRecord
import app.format.FormatUtils
import app.labels.LabelPickerDialog
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment
import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker
import com.pelrivel.ismbasescreens.base.dialogs.TimePickerFragment
import com.pelrivel.ismbasescreens.calculator.Calculator
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeActivity
import com.pelrivel.sharedfeatures.labels.LabelForm
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

// The listeners of the older income form (NewIncomeActivity), one class a job.

/** Opens the picker of the given arguments; its choice comes back to the form's onNotice. */
private fun NewIncomeActivity.pick(args: Bundle, tag: String) {
    val picker = PickCategoryFragment()
    picker.arguments = args
    picker.listener = ComboBoxExtendedFragment.SelectionListener { onNotice(it) }
    picker.show(supportFragmentManager, tag)
}

/** The clear button beside the title empties it. */
class ClearInputListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.titleInput.setText("")
}

/** The title's clear button shows only while the title holds text. */
class TitleTextWatcher(private val activity: NewIncomeActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        activity.clearInputButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** The keyboard goes when the title is left. */
class TitleFocusListener(private val activity: NewIncomeActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) activity.hideKeyboard()
    }
}

/** A zero amount is cleared when the field takes focus. */
class AmountFocusListener(private val activity: NewIncomeActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && ValueUtils.toDoubleOrZero(activity.amountInput.text.toString().trim()) == 0.0) {
            activity.amountInput.setText("")
        }
    }
}

/** The account field lists the accounts (61). */
class AccountClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.pick(activity.accountPickerArgs, "accountPicker")
}

/** The payer field lists the payers (63). */
class PayerClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.pick(activity.payerPickerArgs, "payerPicker")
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
        activity.pick(args, "suggestions")
    }
}

/** The microphone asks a speech recognizer for the title (request 22). */
class SpeechClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewIncomeActivity.alphaAnimator.setTarget(v)
        NewIncomeActivity.alphaAnimator.start()
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            activity.startActivityForResult(intent, 22)
        } catch (e: ActivityNotFoundException) {
            // the button shows only when a recognizer is installed
        }
    }
}

/** The calculator opens on the typed amount; its result (action 75) comes back to onNotice. */
class CalculatorClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putInt("action", 75)
        args.putDouble("value", FormatUtils.parseAmount(activity.amountInput.text.toString()))
        val calculator = Calculator.newInstance(args, activity)
        calculator.resultListener = Calculator.ResultListener { activity.onNotice(it) }
        calculator.show(activity.supportFragmentManager, "calculator")
    }
}

/** The label button picks a label, or makes a new one with the label form. */
class AddLabelListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val picker = LabelPickerDialog.newInstance(activity, Bundle())
        picker.listener = object : LabelPickerDialog.OnLabelChosenListener {
            override fun onLabelSelected(r: ExpenseRecord) = choose(r)
            override fun onCreate() {
                val form = LabelForm.newInstance(Bundle(), activity)
                form.listener = LabelForm.LabelSaveListener { choose(it) }
                form.show(activity.supportFragmentManager, "labelForm")
            }
        }
        picker.show(activity.supportFragmentManager, "labelPicker")
    }

    private fun choose(label: ExpenseRecord) {
        activity.labelId = label.recordId.toInt()
        activity.addLabelButton.text = ValueUtils.abbreviate(label.title)
    }
}

/** The date of the income, within the budget period. */
class CreationDateListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", activity.calendar.timeInMillis)
        args.putLong("min_date", activity.minDate)
        args.putLong("max_date", activity.maxDate)
        val picker = DatePickerFragment.newInstance(args)
        picker.listener = DatePickerFragment.OnDateSelectedListener { date ->
            activity.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            activity.dateButton.text = FormatUtils.formatDate(activity.calendar.timeInMillis, activity.preferences.getDateFormat())
        }
        picker.show(activity.supportFragmentManager, "creationDate")
    }
}

/** The time of the income. */
class CreationTimeListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", activity.calendar.timeInMillis)
        val picker = TimePickerFragment.newInstance(args)
        picker.timeSetListener = TimePickerFragment.TimeSetListener { hour, minute ->
            activity.calendar.set(Calendar.HOUR_OF_DAY, hour)
            activity.calendar.set(Calendar.MINUTE, minute)
            activity.calendar.set(Calendar.SECOND, 0)
            activity.timeButton.text = FormatUtils.formatTime(activity.calendar.timeInMillis, activity.preferences.getTimeFormat())
        }
        picker.show(activity.supportFragmentManager, "creationTime")
    }
}

/** The schedule's summary: how it repeats, and when it first goes off. */
private fun NewIncomeActivity.showSchedule() {
    thenRepeatText.text = schedule.describe(this)
    firstGoesOffText.text = FormatUtils.formatDate(schedule.nextOccurred, preferences.getDateFormat()) + "; " +
        FormatUtils.formatTime(schedule.nextOccurred, preferences.getTimeFormat())
}

/** Recurring on: the schedule replaces the date, and the save keeps a schedule. */
class RecurringCheckListener(private val activity: NewIncomeActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.recurringEnabled = checked
        activity.recurringOptions.visibility = if (checked) View.VISIBLE else View.GONE
        activity.transactionDateWrapper.visibility = if (checked) View.GONE else View.VISIBLE
        if (checked) activity.showSchedule()
    }
}

/** The schedule picker edits how the income repeats. */
class RecurringOptionsClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val picker = SchedulePicker.newInstance(activity.schedule)
        picker.scheduleListener = SchedulePicker.ScheduleListener {
            activity.schedule = it
            activity.showSchedule()
        }
        picker.show(activity.supportFragmentManager, "schedulePicker")
    }
}

/** More options: the extra fields show or hide, and the choice is kept. */
class MoreOptionsClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val show = activity.moreOptions.visibility != View.VISIBLE
        activity.moreOptions.visibility = if (show) View.VISIBLE else View.GONE
        activity.moreOptionsText.text = activity.getString(if (show) R.string.less_options else R.string.more_options)
        activity.preferences.setMoreFormOptions(show)
    }
}

/** The help panel's close button hides it for good (pref_help_income off). */
class HelpDismissListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.preferences.editor.putBoolean("pref_help_income", false).commit()
        activity.preferences.backupManager.dataChanged()
        activity.helpPanel.visibility = View.GONE
        activity.needHelpText.visibility = View.VISIBLE
    }
}

/** The need-help link brings the help panel back (pref_help_income on). */
class NeedHelpListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.preferences.editor.putBoolean("pref_help_income", true).commit()
        activity.preferences.backupManager.dataChanged()
        activity.helpPanel.visibility = View.VISIBLE
        activity.needHelpText.visibility = View.GONE
    }
}

/** Without a budget the form has no period to date the income in: it closes. */
class ReloadIncomeRunnable(private val activity: NewIncomeActivity) : Runnable {
    override fun run() = activity.finish()
}
