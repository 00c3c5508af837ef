package app.forecast

import android.view.View
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import app.util.ValueUtils

/** The forecast settings' start date: a date picker; the chosen day is the forecast's first. */
class StartDateClickListener(val fragment: EstimatorSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val settings = fragment.themeSettings
        val args = DateButtonBinder.createBundle(60, "action")
        args.putLong("current_date", settings.fcstStartDate)
        val picker = DatePickerFragment.newInstance(args)
        picker.listener = DatePickerFragment.DateSelectListener { date ->
            val start = ValueUtils.startOfDay(date.timeInMillis)
            settings.editor.putLong("pref_fcst_start_date", start).commit()
            settings.backupManager.dataChanged()
            DateButtonBinder.bindDate(settings, start, fragment.applyButton)
        }
        picker.show(fragment.childFragmentManager, "start_date")
    }
}
