/*
 * Empty click handler attached to the OK button when no active budgets exist.
 */
package app.reminder;

import android.content.DialogInterface;

public final class NoSchedulesDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
    }
}
