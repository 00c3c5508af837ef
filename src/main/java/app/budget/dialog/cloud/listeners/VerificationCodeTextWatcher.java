package app.budget.dialog.cloud.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** Clears the cloud export dialog's verification code error once it is typed in. */
public class VerificationCodeTextWatcher implements TextWatcher {
    public final DLExportToCloud dialog;

    public VerificationCodeTextWatcher(DLExportToCloud dialog) {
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
        dialog.verificationCodeLayout.setError(null);
    }
}
