package app.forecast

import android.view.View
import android.widget.RadioButton

/**
 * The forecast settings' period radios (0 days, 1 weeks, 2 months): the period is stored and the
 * step reset to its least, 7 for days and 1 otherwise.
 */
class FrequencyClickListener(val fragment: EstimatorSettingsFragment, val frequency: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only a click that leaves the radio button checked changes the settings.
        if (frequency != 0 && !(view as RadioButton).isChecked) return
        fragment.pendingStep = if (frequency == 0) 7 else 1
        val preferences = fragment.themeSettings
        // commit writes synchronously, so the saved value is in place before the backup
        // manager is told data changed.
        preferences.editor.putInt("pref_PREF_fequency", frequency).commit()
        preferences.backupManager.dataChanged()
        fragment.stepValue.text = fragment.pendingStep.toString()
        preferences.setFcstStep(fragment.pendingStep)
    }
}
