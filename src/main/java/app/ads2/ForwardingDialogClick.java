/*
 * Sends each dialog click, with its button index, to DialogActions.onSecondaryClick.
 */
package app.ads2;

import android.content.DialogInterface;

import yads.DialogActions;

public final class ForwardingDialogClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogActions.onSecondaryClick(dialogInterface, i);
    }
}
