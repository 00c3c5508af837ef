package app.core.features.expenseform

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.base.dialogs.SchedulePicker
import com.pelrivel.ismbasescreens.base.dialogs.TimePickerFragment
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.pelrivel.sharedfeatures.askSpeech
import com.pelrivel.sharedfeatures.cherrypick.CherryPickActivity
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseActivity
import com.pelrivel.sharedfeatures.openCalculator
import com.pelrivel.sharedfeatures.pickDate
import com.pelrivel.sharedfeatures.pickFromList
import com.pelrivel.sharedfeatures.pickLabel
import com.pelrivel.sharedfeatures.setTime
import com.pelrivel.sharedfeatures.showSchedule
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

// The listeners of the older expense form (NewExpenseActivity), one class a job; the first ones
// serve the older income and category forms too. The pickers' choices and the calculator's result
// come back to the form's onNotice.

/** The clear button beside the title empties it. */
class ClearInputClickListener(private val title: TextView) : View.OnClickListener {
    override fun onClick(v: View) = title.setText("")
}

/** The title's clear button shows only while the title holds text. */
class TitleTextWatcher(private val clearButton: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        clearButton.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

/** The keyboard goes when the title is left. */
class TitleFocusListener(private val activity: PermissionActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (!hasFocus) activity.hideKeyboard()
    }
}

/** A zero amount is cleared when its field takes focus, so the user types without deleting "0". */
class AmountFocusListener(private val amount: EditText) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && ValueUtils.toDoubleOrZero(amount.text.toString().trim()) == 0.0) {
            amount.setText("")
        }
    }
}

/** The category field lists the budget's categories (57, or 121 to split). */
class CategoryClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickFromList(activity.supportFragmentManager, activity.categoryPickerArgs, "categoryPicker", activity::onNotice)
}

/** The "pay from" field lists the accounts (61). */
class PayFromClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickFromList(activity.supportFragmentManager, activity.accountPickerArgs, "accountPicker", activity::onNotice)
}

/** The "pay to" field lists the payees (62). */
class PayToClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickFromList(activity.supportFragmentManager, activity.payeePickerArgs, "payeePicker", activity::onNotice)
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
        pickFromList(activity.supportFragmentManager, args, "suggestions", activity::onNotice)
    }
}

/** The microphone fades (animator) and asks a speech recognizer for the title (request 22); the form takes the answer. */
class SpeechClickListener(private val animator: AnimatorSet, private val start: (Intent, Int) -> Unit) : View.OnClickListener {
    constructor(animator: AnimatorSet, activity: Activity) : this(animator, activity::startActivityForResult)
    constructor(animator: AnimatorSet, fragment: Fragment) : this(animator, fragment::startActivityForResult)

    override fun onClick(v: View) {
        animator.setTarget(v)
        animator.start()
        askSpeech(start)
    }
}

/** The calculator opens on the typed amount; its result is action 64. */
class CalculatorClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = openCalculator(activity, activity.supportFragmentManager, activity.amountField, 64, activity::onNotice)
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
    override fun onClick(v: View) = pickLabel(activity, activity.supportFragmentManager) {
        activity.selectedLabelId = it.recordId.toInt()
        activity.addLabelButton.text = ValueUtils.abbreviate(it.title)
    }
}

/** The date of the expense, within the budget period. */
class CreationDateClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) = pickDate(activity.supportFragmentManager, activity.expenseCalendar,
        activity.startTime, activity.endTime, activity.creationDateButton, activity.settings)
}

/** The time of the expense (or income), kept in its calendar and shown on its button. */
class CreationTimeClickListener(
    private val fragments: FragmentManager, private val calendar: Calendar,
    private val button: TextView, private val settings: AppPreferences
) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putLong("current_date", calendar.timeInMillis)
        val picker = TimePickerFragment.newInstance(args)
        picker.timeSetListener = TimePickerFragment.TimeSetListener { hour, minute ->
            setTime(calendar, hour, minute, button, settings)
        }
        picker.show(fragments, "creationTime")
    }
}

/** Recurring on: the schedule replaces the transaction date, and the save keeps a schedule. */
class RecurringCheckedListener(private val activity: NewExpenseActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        activity.isRecurringEdit = checked
        activity.recurringOptions.visibility = if (checked) View.VISIBLE else View.GONE
        activity.transactionDateWrapper.visibility = if (checked) View.GONE else View.VISIBLE
        if (checked) showSchedule(activity, activity.schedule, activity.settings, activity.thenRepeatText, activity.firstGoesOffText)
    }
}

/** The schedule picker edits how the expense repeats. */
class RecurringOptionsClickListener(private val activity: NewExpenseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val picker = SchedulePicker.newInstance(activity.schedule)
        picker.scheduleListener = SchedulePicker.ScheduleListener {
            activity.schedule = it
            showSchedule(activity, it, activity.settings, activity.thenRepeatText, activity.firstGoesOffText)
        }
        picker.show(activity.supportFragmentManager, "schedulePicker")
    }
}

/**
 * The help panel's close button hides it for good (shown false), the need-help link brings it back
 * (shown true); the setting is key (pref_help_expense, pref_help_income, pref_help_category).
 */
class HelpClickListener(
    private val settings: AppPreferences, private val key: String, private val shown: Boolean,
    private val panel: View, private val link: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        settings.editor.putBoolean(key, shown).commit()
        settings.backupManager.dataChanged()
        panel.visibility = if (shown) View.VISIBLE else View.GONE
        link.visibility = if (shown) View.GONE else View.VISIBLE
    }
}

/** Without a budget the form has no period to date the expense (or income) in: it closes. */
class RestartRunnable(private val activity: Activity) : Runnable {
    override fun run() = activity.finish()
}
