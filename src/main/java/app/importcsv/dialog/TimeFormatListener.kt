/*
 * Applies the time format picked in the dialog. The selected button decides between the 12-hour
 * and 24-hour format strings, which are saved to the dialog's settings and announced to its
 * listener, and then the dialog closes.
 */
package app.importcsv.dialog

import android.widget.RadioGroup
import com.welrotor.diamondcoming.isavemoney.R

class TimeFormatListener(val dialog: TimeFormatPickerDialog) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Reads the group's checked id rather than checkedId, and needs radioGroup and settings
        // already set by onCreateDialog. An id matching neither button changes nothing and leaves
        // the dialog open.
        when (dialog.radioGroup!!.checkedRadioButtonId) {
            R.id.inputTimeFormat12hRadioButton -> {
                // Without a listener the choice is not saved at all; the dialog only closes.
                if (dialog.listener != null) {
                    dialog.settings!!.setTimeFormat(dialog.resources.getString(R.string.time_format_12h))
                    dialog.listener!!.onFormatChanged()
                }
                dialog.dismiss()
            }
            R.id.inputTimeFormat24hRadioButton -> {
                if (dialog.listener != null) {
                    dialog.settings!!.setTimeFormat(dialog.resources.getString(R.string.time_format_24h))
                    dialog.listener!!.onFormatChanged()
                }
                dialog.dismiss()
            }
        }
    }
}
