/*
 * Shows a dialog for choosing between 12-hour and 24-hour time display. onCreateDialog creates the
 * settings, inflates the layout, labels each option with the current time, and checks the option
 * that matches the stored format. After that, TimeFormatListener handles a selection and closes
 * the dialog, while the close button only dismisses it. Callers set listener to be told after a
 * format has been saved.
 */
package app.importcsv.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import app.settings.AppPreferences
import app.format.DateFormatter
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar
import java.util.Locale

class TimeFormatPickerDialog() : DialogFragment() {
    var builder: AlertDialog.Builder? = null
    var radioGroup: RadioGroup? = null
    var format24hButton: RadioButton? = null
    var format12hButton: RadioButton? = null
    /**
     * Must be assigned before the user picks an option; if it stays null, the choice is neither
     * saved nor reported.
     */
    var listener: OnFormatChangedListener? = null
    var settings: AppPreferences? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        settings = AppPreferences(context)
        builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.input_dialog_input_timeformat, null) as LinearLayout
        radioGroup = dialogView.findViewById<View>(R.id.inputTimeFormatRadioGroup) as RadioGroup
        format24hButton = dialogView.findViewById<View>(R.id.inputTimeFormat24hRadioButton) as RadioButton
        format12hButton = dialogView.findViewById<View>(R.id.inputTimeFormat12hRadioButton) as RadioButton
        val closeButton = dialogView.findViewById<View>(R.id.closeButton) as Button
        // show the current time in each option's label
        val currentTime = Calendar.getInstance()
        // The "[xxtmexx]" marker in each label is replaced with the current time formatted in that
        // option's pattern, so both labels show the same moment in the two formats.
        format24hButton!!.setText(
            format24hButton!!.text.toString().replace("[xxtmexx]", DateFormatter.format(currentTime.timeInMillis, "kk:mm"))
        )
        format12hButton!!.setText(
            format12hButton!!.text.toString().replace("[xxtmexx]", DateFormatter.format(currentTime.timeInMillis, "hh:mm a"))
        )
        // The comparison ignores case under the default locale; any stored value other than the
        // 12-hour string selects the 24-hour option.
        when (settings!!.timeFormat.lowercase(Locale.getDefault()) == requireContext().resources.getString(R.string.time_format_12h).lowercase(
            Locale.getDefault())) {
            true -> {
                format12hButton!!.setChecked(true)
                format24hButton!!.setChecked(false)
            }
            else -> {
                format12hButton!!.setChecked(false)
                format24hButton!!.setChecked(true)
            }
        }
        // Attached only after the initial check state is set, so checking a button above neither
        // saves a format nor dismisses the dialog.
        radioGroup!!.setOnCheckedChangeListener(TimeFormatListener(this))
        closeButton.setOnClickListener { dismiss() }
        builder!!.setView(dialogView)
        return builder!!.create()
    }

    interface OnFormatChangedListener {
        fun onFormatChanged()
    }
}
