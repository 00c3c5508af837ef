/*
 * Clears the error on the activity's code field after every edit, so an error from a rejected code
 * goes away once the user types again.
 */
package app.backup.exportgo;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.ExportToISaveMoneyGoActivity;

public final class FieldErrorClearWatcher implements TextWatcher {
    public final ExportToISaveMoneyGoActivity activity;

    public FieldErrorClearWatcher(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void
    beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {}

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    ) { }

    @Override
    public void
    afterTextChanged(
            Editable editable
    ) {
        // Only the code input is reset here; the email field is left untouched.
        this.activity.codeInput.setError(null);
    }
}
