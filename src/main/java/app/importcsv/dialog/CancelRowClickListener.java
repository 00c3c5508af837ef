/*
 * Cancels the transaction edit dialog on click and leaves its row unchanged, since only the save
 * listener writes fields back.
 */
package app.importcsv.dialog;

import android.view.View;

public final class CancelRowClickListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public CancelRowClickListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.getDialog().cancel();
    }
}
