package app.budget.chart

import android.app.AlertDialog
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.RadioButton
import app.accounts.PayerChartFragment
import app.backup.exportgo.ExportToGoFragment
import app.backup2.Budget
import app.backup2.NamedId
import app.db.MonthlyBudgetDao
import app.dialogs.DatePickerFragment
import app.forecast.EstimatorSettingsFragment
import app.income.NewIncomeFragment
import app.schedule.EndDateFragment
import app.settings.AppPreferences
import app.state.StateHolder
import app.state.ViewState
import app.storage.DatabaseOpener
import app.sync.DateSelectedListener
import app.transfer.DeviceScanFragment
import com.pelrivel.pinprotect.EnablePinActivity
import kotlinx.coroutines.flow.update
import org.json.JSONException
import org.json.JSONObject

/**
 * One click listener shared by several screens; action selects which target type the click belongs
 * to, and target is cast to that type without a check, so a mismatched pair throws
 * ClassCastException.
 */
class ActionClickListener2(
    val target: Any,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // 0 (the budget picker of DailyChartFragment3): moved to BudgetPickClickListener
            // 1: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            // 2: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // 3: moved to app.income.ClearTitleClickListener
            4 -> {
            // Only a click that leaves the radio button checked changes the settings; otherwise
            // nothing happens.
            if ((view as RadioButton).isChecked) {
                val fragment = target as EstimatorSettingsFragment
                fragment.pendingStep = 7
                // commit writes synchronously, so the saved value is in place before the backup
                // manager is told data changed.
                fragment.appPreferences.editor.putInt("pref_PREF_fequency", 0).commit()
                fragment.appPreferences.backupManager.dataChanged()
                fragment.stepValue!!.setText(fragment.pendingStep.toString())
                fragment.appPreferences.setFcstStep(fragment.pendingStep)
            }
        }
            5 -> {
            val holder = target as StateHolder
            val store = holder.stateStore
            // update applies the copy atomically against the current state, so concurrent writers
            // are not lost.
            store.state.update { currentState: ViewState ->
                currentState.copyWith(
                    true,
                    true,
                    true,
                    false,
                    true,
                    false,
                    false
                )
            }
        }
            // 6 (the account chart's start date button) moved to app.accounts.AccountChartDateClick
            // 7 (the companion export's email button) is app.backup.exportgo.GoFragmentSendEmailClickListener
            8 -> {
            val activity = target as EnablePinActivity
            val unsetValue = EnablePinActivity.UNSET_VALUE
            activity.appendDigit(-1)
        }
            // else (the data export's end date button) moved to export.ExportDateClickListener
        }
    }
}
