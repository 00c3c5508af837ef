package app.common.features.income

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker
import com.pelrivel.ismbasescreens.base.dialogs.TimePickerFragment
import com.pelrivel.sharedfeatures.askSpeech
import com.pelrivel.sharedfeatures.clearZeroOnFocus
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeActivity
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickDate
import com.pelrivel.sharedfeatures.pickFromList
import com.pelrivel.sharedfeatures.pickLabel
import com.pelrivel.sharedfeatures.setTime
import com.pelrivel.sharedfeatures.showHelp
import com.pelrivel.sharedfeatures.showSchedule
import com.welrotor.diamondcoming.isavemoney.R

// The listeners of the older income form (NewIncomeActivity), one class a job. The pickers'
// choices and the calculator's result come back to the form's onNotice.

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
    override fun onFocusChange(v: View, hasFocus: Boolean) = clearZeroOnFocus(activity.amountInput, hasFocus)
}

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

/** The microphone asks a speech recognizer for the title (request 22). */
class SpeechClickListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewIncomeActivity.alphaAnimator.setTarget(v)
        NewIncomeActivity.alphaAnimator.start()
        askSpeech(activity::startActivityForResult)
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

/** The time of the income. */
class CreationTimeListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", activity.calendar.timeInMillis)
        val picker = TimePickerFragment.newInstance(args)
        picker.timeSetListener = TimePickerFragment.TimeSetListener { hour, minute ->
            setTime(activity.calendar, hour, minute, activity.timeButton, activity.preferences)
        }
        picker.show(activity.supportFragmentManager, "creationTime")
    }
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
    override fun onClick(v: View) = showHelp(activity.preferences, "pref_help_income", false, activity.helpPanel, activity.needHelpText)
}

/** The need-help link brings the help panel back (pref_help_income on). */
class NeedHelpListener(private val activity: NewIncomeActivity) : View.OnClickListener {
    override fun onClick(v: View) = showHelp(activity.preferences, "pref_help_income", true, activity.helpPanel, activity.needHelpText)
}

/** Without a budget the form has no period to date the income in: it closes. */
class ReloadIncomeRunnable(private val activity: NewIncomeActivity) : Runnable {
    override fun run() = activity.finish()
}
