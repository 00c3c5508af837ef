/*
 * Empty click handler for the OK button of the missing-budget error dialog.
 */
package app.reminder;

import android.content.DialogInterface;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
