package app.importcsv.ui;

import android.content.DialogInterface;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

/**
 * Reading the static field forces CSVEditActivity's class initialization if it has not run yet.
 */
public final class ImportDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only touches the activity's static state; the button has no other action.
        int marker = CSVEditActivity.STATIC_MARKER;
    }
}
