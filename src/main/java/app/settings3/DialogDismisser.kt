/*
 * Builds a confirmation dialog that shows a random eight-character code, which the user must type
 * back. inflater must be assigned before the dialog is created, because onCreateDialog reads it
 * directly. The two button listeners and the text watcher each receive this fragment and read its
 * code and inputField.
 */
package app.settings3

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import credentials.playservices.intent.AdvertisePermissionFactory
import java.util.Random

class DialogDismisser : DialogFragment() {
    lateinit var positiveButton : Button
    lateinit var negativeButton : Button
    lateinit var codeView : TextView
    lateinit var code : String
    lateinit var inputField: EditText
    lateinit var helper: AdvertisePermissionFactory
    lateinit var inflater: LayoutInflater


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached.
        val builder = AlertDialog.Builder(activity!!)
        val dialogLayout = inflater.inflate(R.layout.delete_dialog_layout, null)

        positiveButton = dialogLayout.findViewById<View>(R.id.positive_button) as Button
        negativeButton = dialogLayout.findViewById<View>(R.id.negative_button) as Button
        codeView = dialogLayout.findViewById<View>(R.id.currency_name) as TextView
        inputField = dialogLayout.findViewById<View>(R.id.edit_label) as EditText

        val rand = Random()
        val word = "QWERTYUIOPASDFGHJKLZXCVBNM#*@"
        val len = 8 //length of your code
        code = ""
        for (i in 0 until len) {
            // nextInt(word.length - 1) draws an index from 0 to 27, so the final character is
            // never picked. A draw of 0 uses word[10] instead, so index 0 is never used either.
            val r = rand.nextInt(word.length - 1)
            if (r > 0) {
                code += word[r]
            } else {
                code += word[10]
            }
        }

        codeView.text = code

        positiveButton.setOnClickListener(ResetDialogDismissListener(this))

        negativeButton.setOnClickListener(ResetDialogConfirmListener(this))

        inputField.addTextChangedListener(ErrorClearingWatcher(this))

        builder.setView(dialogLayout)

        return builder.create()
    }
}
