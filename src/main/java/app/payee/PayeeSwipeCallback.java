/*
 * Handles a swipe on a payee row. It removes the row from the adapter, sets the payee's active
 * column to 0 in the database, tells BackupManager that data changed, and shows a snackbar whose
 * action runs ArchivePayeeListener to set the payee active again. The list is then reloaded from
 * the database. canSwipe limits swipes to rows below the summary row that have a positive
 * contactId.
 */
package app.payee;

import app.database.DatabaseProvider;

import app.backup2.Contact;

import app.util.ValueUtils;

import swipe.BudgetItem;

import swipe.SwipeTouchHelper;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

public final class PayeeSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final PayeeListFragment fragment;

    public PayeeSwipeCallback(PayeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem baseItemTouchHelper, final int position) {
        final PayeeListFragment f = fragment;
        // Positions count the summary row, so position 1 maps to index 0 of the payee items.
        final Contact payee = f.payeeAdapter.items.remove(position - 1);
        f.payeeAdapter.notifyItemRemoved(position - 1);

        Context context = f.getContext();
        BackupManager bm = new BackupManager(context);
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        long unixTime = System.currentTimeMillis() / 1000L;

        ContentValues values = new ContentValues();
        // The payee is marked inactive rather than deleted, and the snackbar action can set it
        // active again. last_update is stored in whole seconds.
        values.put("active", 0);
        values.put("last_update", unixTime);

        String[] args = new String[]{String.valueOf(payee.contactId)};
        db.update("payees", values,
                "_id = ?", args);
        if (db != null && db.isOpen()) {
            db.close();
        }
        bm.dataChanged();
        Snackbar snackbar = Snackbar
                .make(
                        f.container,
                        ValueUtils.shorten(payee.name) + " " + f.getStringById(2132018537), Snackbar.LENGTH_LONG);

        // The undo listener gets the removed Contact, so it updates the same payee id.
        snackbar.setAction(f.getStringById(2132018538), new ArchivePayeeListener(f, payee));

        snackbar.show();

        // The reload replaces the locally removed list with whatever the database query now
        // returns.
        f.loadPayees();
    }

    @Override
    public final boolean canSwipe(int position) {

        Log.v("PrintPos", "PrintPos:" + position);
        // Position 0 is the summary row. Rows without a positive contactId cannot be swiped
        // either, which keeps them out of the database update in onSwiped.
        return position > 0 && fragment.payeeAdapter.items.get(position - 1).contactId > 0;
    }
}
