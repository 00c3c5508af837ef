/*
 * Dialog click listener whose branch is fixed by mode at construction. Mode 0 passes the dialog
 * and the clicked button index to DialogActions.onPrimaryClick; other modes take the default
 * branch instead.
 */
package app.ads2;

import android.content.DialogInterface;

import com.pelrivel.receiptmodule.AddPhotosActivity;

import yads.DialogActions;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogClickListener2(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                DialogActions.onPrimaryClick(dialogInterface, i);
                return;

            default:
                int index = AddPhotosActivity.DEFAULT_INDEX;
                return;
        }
    }
}
