/*
 * Lets the user choose between 24-hour and 12-hour time display and stores the choice in
 * AppPreferences. onCreateDialog puts the current time into each radio button's label, pre-checks
 * the button that matches the saved format, and then wires the radio group. A change in the group
 * saves the matching format string, notifies FormatSelectedListener and closes the dialog. The
 * close button only dismisses.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import app.format.DateFormatter
import app.settings.AppPreferences
import java.util.Calendar
import java.util.Locale

class TimeFormatDialog : DialogFragment() {
    lateinit var builder: AlertDialog.Builder
    lateinit var formatGroup: RadioGroup
    var listener: FormatSelectedListener? = null
    lateinit var hourFormat24Button: RadioButton
    lateinit var hourFormat12Button: RadioButton
    lateinit var myPreferences: AppPreferences
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        myPreferences = AppPreferences(context)
        builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val layout =
            inflater.inflate(R.layout.dialog_time_format, null) as LinearLayout
        formatGroup = layout.findViewById<RadioGroup>(R.id.time_format)!!
        hourFormat24Button = layout.findViewById<RadioButton>(R.id.hour_format_24)!!
        hourFormat12Button = layout.findViewById<RadioButton>(R.id.hour_format_12)!!
        val closeButton = layout.findViewById<Button>(R.id.close_box)!!

        // set time
        val calendar = Calendar.getInstance()
        // Each radio label must contain the literal token "[time]". Replacement is case-sensitive,
        // so a label without the exact token is left unchanged.
        var n = hourFormat24Button.text.toString()
        val sampleTime = DateFormatter.formatDate(calendar.timeInMillis, "kk:mm")
        n = n.replace("[time]", sampleTime, false)
        hourFormat24Button.text = n
        n = hourFormat12Button.text.toString()
        val sampleTime12 = DateFormatter.formatDate(calendar.timeInMillis, "hh:mm a")
        n = n.replace("[time]", sampleTime12, false)
        hourFormat12Button.text = n
        // Both sides are lowercased, so the comparison ignores case. A saved value equal to the
        // localized 12-hour string checks the 12-hour button; every other saved value checks the
        // 24-hour button.
        val savedFormat = myPreferences.timeFormat.lowercase(Locale.getDefault())
        val timeFormatLang = context!!.resources.getString(R.string.time_format_12h)
        val timeFormatDefault = timeFormatLang.lowercase(Locale.getDefault())
        // Get the current settings values
        if (savedFormat == timeFormatDefault) {
            hourFormat12Button.isChecked = true
            hourFormat24Button.isChecked = false
        } else {
            hourFormat12Button.isChecked = false
            hourFormat24Button.isChecked = true
        }
        // The listener is attached only after the initial checked state is set. Pre-checking a
        // button therefore does not save a format or dismiss the dialog.
        formatGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, optionId: Int) {
                val senderOptionId = formatGroup.checkedRadioButtonId
                val bundle = Bundle()
                when (senderOptionId) {
                    R.id.hour_format_24 -> {
                        // When listener is null the preference is not written, but the dialog
                        // still dismisses. A host that wants the choice saved must assign listener
                        // before the dialog is shown.
                        if (listener != null) {
                            myPreferences.setTimeFormat(resources.getString(R.string.time_format_24h))
                            // Both branches pass the same code 110, so the value alone does not
                            // tell the host which format was picked.
                            listener!!.onFormatSelected(110)
                        }
                        dismiss()
                    }
                    R.id.hour_format_12 -> {
                        if (listener != null) {
                            myPreferences.setTimeFormat(resources.getString(R.string.time_format_12h))
                            listener!!.onFormatSelected(110)
                        }
                        dismiss()
                    }
                }
            }
        })
        closeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })

        builder.setView(layout)

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface FormatSelectedListener {
        fun onFormatSelected(format: Int)
    }
}
