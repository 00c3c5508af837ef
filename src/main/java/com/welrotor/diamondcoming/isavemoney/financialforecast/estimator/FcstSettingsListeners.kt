package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import app.access.AccessChecker
import app.forecast.pickStartDate
import app.forecast.showCalculator
import app.ui.listeners.DigitsInputFragment
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R

/** FcstSettingsActivity's calculator: seeded with the initial balance, its result replaces it. */
class CalculatorClickListener(val activity: FcstSettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = showCalculator(activity.initialBalanceField, activity.supportFragmentManager)
}

/** FcstSettingsActivity's converter (premium): the converted amount becomes the initial balance. */
class CurrencyExchangeClickListener(val activity: FcstSettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = DigitsInputFragment(activity, AccessChecker.hasAccess())
        dialog.arguments = Bundle()
        dialog.listener = object : DigitsInputFragment.Listener {
            override fun onValueEntered(value: String) {
                val currency = activity.themeSettings.currency
                activity.initialBalanceField.setText(CurrencyUtils.formatNumber(CurrencyUtils.getFractionDigits(currency), value))
            }

            override fun onProRequired() {
                AccessChecker.launch(activity, "goPro")
            }
        }
        dialog.show(activity.supportFragmentManager, "currencyConversion")
    }
}

/** FcstSettingsActivity's start date: a date picker; the chosen day is the forecast's first. */
class StartDateClickListener(val activity: FcstSettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = pickStartDate(activity.themeSettings, activity.startDateButton, activity.supportFragmentManager)
}

/** Clears a zero initial balance when its field takes the focus. */
class InitialBalanceFocusListener(val activity: FcstSettingsActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val text = activity.initialBalanceField.text.toString()
        if (hasFocus && (text == "0" || text == "0.0")) activity.initialBalanceField.setText("")
    }
}

/** The period radios (0 days, 1 weeks, 2 months): stored, the step reset to its least (7 days, else 1). */
open class PeriodChoiceClickListener(val activity: FcstSettingsActivity, val frequency: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!(view as RadioButton).isChecked) return
        activity.period = if (frequency == 0) 7 else 1
        val settings = activity.themeSettings
        settings.editor.putInt("pref_PREF_fequency", frequency).commit()
        settings.backupManager.dataChanged()
        activity.multiplierText.text = activity.period.toString()
        settings.setFcstStep(activity.period)
    }
}

class DayChoiceClickListener(activity: FcstSettingsActivity) : PeriodChoiceClickListener(activity, 0)

class WeekChoiceClickListener(activity: FcstSettingsActivity) : PeriodChoiceClickListener(activity, 1)

class MonthChoiceClickListener(activity: FcstSettingsActivity) : PeriodChoiceClickListener(activity, 2)

/** One step less, not below the period's least step (as the built settings' step buttons). */
class SubButtonClickListener(val activity: FcstSettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val value = activity.multiplierText.text.toString().toIntOrNull() ?: 0
        if (value <= activity.period) {
            if (value == 7) Toast.makeText(activity, activity.getString(R.string.tdu_c_msg_max_period), Toast.LENGTH_LONG).show()
            return
        }
        activity.multiplierText.text = (value - 1).toString()
        activity.themeSettings.setFcstStep(value - 1)
    }
}

/** One step more. */
class AddButtonClickListener(val activity: FcstSettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val value = activity.multiplierText.text.toString().toIntOrNull() ?: 0
        activity.multiplierText.text = (value + 1).toString()
        activity.themeSettings.setFcstStep(value + 1)
    }
}
