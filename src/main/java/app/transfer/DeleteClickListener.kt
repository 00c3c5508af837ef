package app.transfer

import access.AccessChecker
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import app.accounts.PayerChartFragment
import app.backup.BackupHelper
import app.backup.exportgo.ExportToGoFragment
import app.dialogs.DatePickerFragment
import app.forecast.EstimatorSettingsFragment
import app.income.LabelPickerListener
import app.income.NewIncomeFragment
import app.labels.LabelPickerDialog
import app.serialization.BackgroundExecutor
import app.ui.listeners.SelectionDialog
import com.applovin.impl.o1_2
import kotlinx.coroutines.flow.update
import org.json.JSONException
import org.json.JSONObject
import rate.RateDialogState
import rate.StateHolder
import sessions.StringFormats

/**
 * One listener class serves many unrelated screens. The type value picks the branch and fixes
 * which class target is cast to, so a wrong target/type pair throws ClassCastException on click.
 */
class DeleteClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // 2: moved to app.income.LabelClickListener
            3 -> {
                o1_2.a(target as o1_2, view)
            }
            4 -> {
                // Nothing happens unless the click left the radio button checked.
                if ((view as RadioButton).isChecked) {
                    val target = target as EstimatorSettingsFragment
                    target.pendingStep = 1
                    val preferences = target.preferences
                    val editor = preferences.editor
                    // This stores frequency 1 and resets the step to 1. commit() writes
                    // synchronously before the backup manager is told the data changed.
                    // AutoFillClickListener type 6 does the same with frequency 2.
                    editor.putInt("pref_PREF_fequency", 1)
                    editor.commit()
                    preferences.backupManager.dataChanged()
                    target.stepValue!!.text = target.pendingStep.toString()
                    target.preferences.setFcstStep(target.pendingStep)
                }
            }
            5 -> {
                val target = (target as StateHolder).viewModel()
                target.uiState.update {
                    RateDialogState.copyWith(it, true, true, true, true, false, true, true)
                }
            }
            // 6 (the account chart's end date button) moved to app.accounts.AccountChartDateClick
            // 7 (the companion export's link button) is app.backup.exportgo.GoFragmentExportClickListener
            // 8 (the camera screen's shutter) moved to com.pelrivel.receiptmodule.TakePhotoClickListener
            // else (the full export's button) is export.ExportDataClickListener
        }
    }
}
