/*
 * Closes the entry edit dialog by cancelling it, which drops the typed values because only the
 * save listener writes to the row.
 */
package app.importcsv.dialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public CancelClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.getDialog().cancel();
    }
}
