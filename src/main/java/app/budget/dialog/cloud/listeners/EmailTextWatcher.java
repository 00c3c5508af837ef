package app.budget.dialog.cloud.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** Clears the cloud export dialog's email error once it is typed in. */
public class EmailTextWatcher implements TextWatcher {
    public final DLExportToCloud dialog;

    public EmailTextWatcher(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.emailLayout.setError(null);
    }
}
