package app.core.features.expenseform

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
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment
import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker
import com.pelrivel.ismbasescreens.base.dialogs.TimePickerFragment
import com.pelrivel.ismbasescreens.calculator.Calculator
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment
import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseActivity
import com.pelrivel.sharedfeatures.labels.LabelForm
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

// The listeners of the older expense form (NewExpenseActivity), one class a job.

/** Opens the picker of the given arguments; its choice comes back to the form's onNotice. */
private fun NewExpenseActivity.pick(args: Bundle, tag: String) {
    val picker = PickCategoryFragment()
    picker.arguments = args
    picker.listener = ComboSelection(this)
    picker.show(supportFragmentManager, tag)
}

/** A picker's choice handed to the form as a notice. */
class ComboSelection(private val activity: NewExpenseActivity) : com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment.SelectionListener {
    override fun onSelected(bundle: Bundle) = activity.onNotice(bundle)
}

/** The clear button beside the title empties it. */
class ClearInputClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.titleField.setText("")
}

/** The title's clear button shows only while the title holds text. */
class TitleTextWatcher(private val activity: NewExpenseActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        activity.clearInputButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** The keyboard goes when the title is left. */
class TitleFocusListener(private val activity: NewExpenseActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) activity.hideKeyboard()
    }
}

/** A zero amount is cleared when the field takes focus. */
class AmountFocusListener(private val activity: NewExpenseActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && ValueUtils.toDoubleOrZero(activity.amountField.text.toString().trim()) == 0.0) {
            activity.amountField.setText("")
        }
    }
}

/** The category field lists the budget's categories (57, or 121 to split). */
class CategoryClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.pick(activity.categoryPickerArgs, "categoryPicker")
}

/** The "pay from" field lists the accounts (61). */
class PayFromClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.pick(activity.accountPickerArgs, "accountPicker")
}

/** The "pay to" field lists the payees (62). */
class PayToClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.pick(activity.payeePickerArgs, "payeePicker")
}

/** The suggestion button lists the titles of the chosen category's template (89). */
class SuggestionClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewExpenseActivity.fadeAnimator.setTarget(v)
        NewExpenseActivity.fadeAnimator.start()
        val args = Bundle()
        args.putParcelableArrayList("listItems", activity.suggestionItems)
        args.putInt("action", 89)
        args.putInt("cancelButton", R.string.cancel_text)
        activity.pick(args, "suggestions")
    }
}

/** The microphone asks a speech recognizer for the title (request 22). */
class SpeechClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        NewExpenseActivity.fadeAnimator.setTarget(v)
        NewExpenseActivity.fadeAnimator.start()
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            activity.startActivityForResult(intent, 22)
        } catch (e: ActivityNotFoundException) {
            // the button shows only when a recognizer is installed
        }
    }
}

/** The calculator opens on the typed amount; its result (action 64) comes back to onNotice. */
class CalculatorClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putInt("action", 64)
        args.putDouble("value", FormatUtils.parseAmount(activity.amountField.text.toString()))
        val calculator = Calculator.newInstance(args, activity)
        calculator.resultListener = Calculator.ResultListener { activity.onNotice(it) }
        calculator.show(activity.supportFragmentManager, "calculator")
    }
}

/** The cherry pick finds a past expense to copy (request 1203). */
class CherryPickClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) =
        activity.startActivityForResult(Intent(activity, CherryPickActivity::class.java), NewExpenseActivity.expensePickRequestCode)
}

/** The receipts button opens the photos of this expense (request 1201). */
class PhotoReceiptClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, AddPhotosActivity::class.java)
        intent.putStringArrayListExtra("all_images", activity.receiptPaths)
        intent.putExtra("transaction_id", activity.expenseId.toInt())
        activity.startActivityForResult(intent, 1201)
    }
}

/** The label button picks a label, or makes a new one with the label form. */
class AddLabelClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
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
        activity.selectedLabelId = label.recordId.toInt()
        activity.addLabelButton.text = ValueUtils.abbreviate(label.title)
    }
}

/** The date of the expense, within the budget period. */
class CreationDateClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", activity.expenseCalendar.timeInMillis)
        args.putLong("min_date", activity.startTime)
        args.putLong("max_date", activity.endTime)
        val picker = DatePickerFragment.newInstance(args)
        picker.listener = DatePickerFragment.OnDateSelectedListener { date ->
            activity.expenseCalendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            activity.creationDateButton.text = FormatUtils.formatDate(activity.expenseCalendar.timeInMillis, activity.settings.getDateFormat())
        }
        picker.show(activity.supportFragmentManager, "creationDate")
    }
}

/** The time of the expense. */
class CreationTimeClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", activity.expenseCalendar.timeInMillis)
        val picker = TimePickerFragment.newInstance(args)
        picker.timeSetListener = TimePickerFragment.TimeSetListener { hour, minute ->
            activity.expenseCalendar.set(Calendar.HOUR_OF_DAY, hour)
            activity.expenseCalendar.set(Calendar.MINUTE, minute)
            activity.expenseCalendar.set(Calendar.SECOND, 0)
            activity.creationTimeButton.text = FormatUtils.formatTime(activity.expenseCalendar.timeInMillis, activity.settings.getTimeFormat())
        }
        picker.show(activity.supportFragmentManager, "creationTime")
    }
}

/** The schedule's summary: how it repeats, and when it first goes off. */
private fun NewExpenseActivity.showSchedule() {
    thenRepeatText.text = schedule.describe(this)
    firstGoesOffText.text = FormatUtils.formatDate(schedule.nextOccurred, settings.getDateFormat()) + "; " +
        FormatUtils.formatTime(schedule.nextOccurred, settings.getTimeFormat())
}

/** Recurring on: the schedule replaces the transaction date, and the save keeps a schedule. */
class RecurringCheckedListener(private val activity: NewExpenseActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.isRecurringEdit = checked
        activity.recurringOptions.visibility = if (checked) View.VISIBLE else View.GONE
        activity.transactionDateWrapper.visibility = if (checked) View.GONE else View.VISIBLE
        if (checked) activity.showSchedule()
    }
}

/** The schedule picker edits how the expense repeats. */
class RecurringOptionsClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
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
class MoreOptionsClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val show = activity.moreOptions.visibility != View.VISIBLE
        activity.moreOptions.visibility = if (show) View.VISIBLE else View.GONE
        activity.moreOptionsText.text = activity.getString(if (show) R.string.less_options else R.string.more_options)
        activity.settings.setMoreFormOptions(show)
    }
}

/** The help panel's close button hides it for good (pref_help_expense off). */
class DismissHelpClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.settings.editor.putBoolean("pref_help_expense", false).commit()
        activity.settings.backupManager.dataChanged()
        activity.blueHelpLayout.visibility = View.GONE
        activity.needHelpText.visibility = View.VISIBLE
    }
}

/** The need-help link brings the help panel back (pref_help_expense on). */
class NeedHelpClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.settings.editor.putBoolean("pref_help_expense", true).commit()
        activity.settings.backupManager.dataChanged()
        activity.blueHelpLayout.visibility = View.VISIBLE
        activity.needHelpText.visibility = View.GONE
    }
}

/** Without a budget the form has no period to date the expense in: it closes. */
class RestartRunnable(private val activity: NewExpenseActivity) : Runnable {
    override fun run() = activity.finish()
}
