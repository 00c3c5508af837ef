package app.accounts.ui;

import android.view.View;

/**
 * A statement row's delete button: tells the row's position listener which row to drop. Was
 * app.transfer.SecondaryClickListener 6.
 */
public final class RowDeleteClickListener implements View.OnClickListener {
    public final TransactionFormHolder holder;

    public RowDeleteClickListener(TransactionFormHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.positionListener.onIndexChanged(holder.position);
    }
}
