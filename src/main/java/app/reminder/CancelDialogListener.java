/*
 * Dialog button handler with an empty body; clicking it runs no code.
 */
package app.reminder;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {
    }
}
