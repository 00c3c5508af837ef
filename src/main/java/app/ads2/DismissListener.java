/*
 * Passes each dialog dismissal, with the dismissed dialog, to DialogDismissHandler.onDismissed.
 */
package app.ads2;

import android.content.DialogInterface;

import yads.DialogDismissHandler;

public final class DismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        DialogDismissHandler.onDismissed(dialogInterface);
    }

}
