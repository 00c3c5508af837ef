@file:JvmName("FormHelpers")

package com.pelrivel.sharedfeatures

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.backup2.ExpenseRecord
import app.backup2.ReminderSchedule
import app.format.FormatUtils
import app.labels.LabelPickerDialog
import app.settings.AppPreferences
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment
import com.pelrivel.ismbasescreens.calculator.Calculator
import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment
import com.pelrivel.sharedfeatures.labels.LabelForm
import java.util.Calendar

// What the older forms' listeners (expense, income, category, their fragments) do alike.

/** A picker over the arguments' "listItems"; its choice goes to chosen. */
fun pickFromList(fragments: FragmentManager, args: Bundle, tag: String, chosen: (Bundle) -> Unit) {
    val picker = PickCategoryFragment()
    picker.arguments = args
    picker.listener = com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment.SelectionListener { chosen(it) }
    picker.show(fragments, tag)
}

/** The calculator pad on the typed amount; its result (with the action) goes to done. */
fun openCalculator(context: Context?, fragments: FragmentManager, amount: EditText, action: Int, done: (Bundle) -> Unit) {
    val args = Bundle()
    args.putInt("action", action)
    args.putDouble("value", FormatUtils.parseAmount(amount.text.toString()))
    val calculator = Calculator.newInstance(args, context)
    calculator.resultListener = Calculator.ResultListener { done(it) }
    calculator.show(fragments, "calculator")
}

/** A label from the list, or a new one made with the label form. */
fun pickLabel(context: Context?, fragments: FragmentManager, chosen: (ExpenseRecord) -> Unit) {
    val picker = LabelPickerDialog.newInstance(context, Bundle())
    picker.listener = object : LabelPickerDialog.OnLabelChosenListener {
        override fun onLabelSelected(r: ExpenseRecord) = chosen(r)
        override fun onCreate() {
            val form = LabelForm.newInstance(Bundle(), context)
            form.listener = LabelForm.LabelSaveListener { chosen(it) }
            form.show(fragments, "labelForm")
        }
    }
    picker.show(fragments, "labelPicker")
}

/** The calendar's date, picked within min and max (milliseconds; 0 for none), shown on the button. */
fun pickDate(fragments: FragmentManager, calendar: Calendar, min: Long, max: Long, button: TextView, settings: AppPreferences) {
    val args = Bundle()
    args.putLong("current_date", calendar.timeInMillis)
    args.putLong("min_date", min)
    args.putLong("max_date", max)
    val picker = DatePickerFragment.newInstance(args)
    picker.listener = DatePickerFragment.OnDateSelectedListener { date ->
        calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        button.text = FormatUtils.formatDate(calendar.timeInMillis, settings.getDateFormat())
    }
    picker.show(fragments, "creationDate")
}

/** The calendar's hour and minute set, shown on the button. */
fun setTime(calendar: Calendar, hour: Int, minute: Int, button: TextView, settings: AppPreferences) {
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, 0)
    button.text = FormatUtils.formatTime(calendar.timeInMillis, settings.getTimeFormat())
}

/** A schedule's summary: how it repeats, and when it first goes off. */
fun showSchedule(context: Context, schedule: ReminderSchedule, settings: AppPreferences, repeat: TextView, first: TextView) {
    repeat.text = schedule.describe(context)
    first.text = FormatUtils.formatDate(schedule.nextOccurred, settings.getDateFormat()) + "; " +
        FormatUtils.formatTime(schedule.nextOccurred, settings.getTimeFormat())
}

/** Asks a speech recognizer for a title (request 22). */
fun askSpeech(start: (Intent, Int) -> Unit) {
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    try {
        start(intent, 22)
    } catch (e: ActivityNotFoundException) {
        // the button shows only when a recognizer is installed
    }
}
