package app.forecast

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import app.settings.AppPreferences
import app.util.ValueUtils

/** The forecast settings' start date: a date picker; the chosen day is the forecast's first. */
class StartDateClickListener(val fragment: EstimatorSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) = pickStartDate(fragment.themeSettings, fragment.applyButton, fragment.childFragmentManager)
}

/** A date picker on the forecast's start; the chosen day is its first, shown on the button (also the older FcstSettingsActivity's). */
fun pickStartDate(settings: AppPreferences, button: TextView, fragments: FragmentManager) {
    val args = DateButtonBinder.createBundle(60, "action")
    args.putLong("current_date", settings.fcstStartDate)
    val picker = DatePickerFragment.newInstance(args)
    picker.listener = DatePickerFragment.DateSelectListener { date ->
        val start = ValueUtils.startOfDay(date.timeInMillis)
        settings.editor.putLong("pref_fcst_start_date", start).commit()
        settings.backupManager.dataChanged()
        DateButtonBinder.bindDate(settings, start, button)
    }
    picker.show(fragments, "start_date")
}
