/*
 * Handles taps on a payer's income list. Tapped positions are shifted by one to index
 * filteredTxns, and out-of-range taps do nothing. The swipe hint's two buttons go to the swipe
 * helper. A status tap on a kind-0 row flips its active value between 9 and 1 in the incomes
 * table, reports the change for backup and then calls loadPayer.
 */
package app.payer.transactions;

import app.database.DatabaseProvider;
import app.ui.ViewInflater;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Taps on a payer's incomes: the swipe hint's buttons and a row's status (cleared 9 or not 1,
 * which the collection total counts). Was q_2 (stands nowhere); written as the payee's
 * (app.payee.UnclearedClickListener).
 */
public final class IncomeTapListener implements ItemClickListener {
    public final PayerTransactionFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public IncomeTapListener(PayerTransactionFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onItemClick(int position, View v) {
        // Adapter position 0 is the date range row.
        int index = position - 1;
        // The range check comes before every branch, so even the swipe buttons are ignored on the
        // header row or past the list's end.
        if (index < 0 || index >= fragment.filteredTxns.size()) {
            return;
        }
        if (v.getId() == R.id.share) {
            swipeHelper.onPrimaryAction();
        } else if (v.getId() == R.id.stop) {
            swipeHelper.onSecondaryAction();
        } else if (v.getId() == R.id.status && fragment.filteredTxns.get(index).kind == 0) {
            // A level of 9 writes "1"; any other level, 1 included, writes "9".
            String status = fragment.filteredTxns.get(index).level == 9 ? "1" : "9";
            ContentValues values = ViewInflater.createContentValues("active", status);
            // last_update is stored in whole seconds.
            values.put("last_update", System.currentTimeMillis() / 1000);
            SQLiteDatabase db = DatabaseProvider.openDatabase(fragment.getContext());
            db.update("incomes", values, "_id = ?", new String[]{String.valueOf(fragment.filteredTxns.get(index).id)});
            if (db.isOpen()) {
                db.close();
            }
            new BackupManager(fragment.getContext()).dataChanged();
            // The tapped row's level is not changed in memory here, so the fragment's state after
            // the flip comes from loadPayer.
            fragment.loadPayer();
        }
    }
}
