package core.widget.input.text.watcher

import android.text.Editable
import android.text.TextWatcher
import com.welrotor.diamondcoming.isavemoney.supports.WipeAllDataDialog

/** Clears the wipe-all dialog's error once the typed text is the security word. */
class SecurityWordTextWatcher(private val dialog: WipeAllDataDialog) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        if (dialog.securityWord == editable.toString()) {
            dialog.securityWordInput?.error = null
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
