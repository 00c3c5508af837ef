/*
 * Clears the error on the activity's email field after every edit, so an error message disappears
 * as soon as the user changes the address.
 */
package app.backup.exportgo;

import android.text.Editable;
import android.text.TextWatcher;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.ExportToISaveMoneyGoActivity;

public final class EmailErrorClearWatcher implements TextWatcher {
    public final ExportToISaveMoneyGoActivity activity;

    public EmailErrorClearWatcher(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void
    beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {
    }

    @Override
    public void
    onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    ) {
    }

    @Override
    public void
    afterTextChanged(
            Editable editable
    ) {
        // Only the finished edit resets the error; beforeTextChanged and onTextChanged are left
        // empty.
        this.activity.emailInput.setError(null);
    }
}
