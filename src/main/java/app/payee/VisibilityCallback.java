/*
 * Shows the owner fragment's progress bar while the exporter reports busy and hides it otherwise.
 * A missing progress bar is skipped.
 */
package app.payee;

import android.view.View;

public final class VisibilityCallback implements StatementExporter.BusyCallback {
    public final PayeeTxnFragment owner;

    public VisibilityCallback(PayeeTxnFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void setBusy(boolean busy) {
        View view = owner.progressBar;
        if (view != null) {
            view.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }
}
