/*
 * Click handler, attached as the undo action of the snackbar that PayeeSwipeCallback shows, that
 * sets one payee row back to active. It writes the change to the payees table, tells BackupManager
 * that data changed, and reloads the fragment's list so the restored payee shows again.
 */
package app.payee;

import app.database.DatabaseProvider;

import app.backup2.Contact;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

public final class ArchivePayeeListener implements View.OnClickListener {
    public final PayeeListFragment fragment;
    public final Contact payee;

    public ArchivePayeeListener(PayeeListFragment fragment, Contact payee) {
        this.fragment = fragment;
        this.payee = payee;
    }

    @Override
    public final void onClick(View v) {
        Contact p = payee;
        // A null payee makes the click do nothing, so no database handle is opened.
        if (p != null) {
            final PayeeListFragment f = fragment;
            Context context = f.getContext();
            BackupManager bm = new BackupManager(context);
            String[] args = new String[1];
            args[0] = String.valueOf(p.contactId);
            SQLiteDatabase db = DatabaseProvider.openDatabase(context);
            long unixTime = System.currentTimeMillis() / 1000L;

            ContentValues values = new ContentValues();
            // The row's active column is set to 1, undoing the 0 written on swipe, and last_update
            // is set to the current time in whole seconds.
            values.put("active", 1);
            values.put("last_update", unixTime);
            db.update("payees", values,
                    "_id = ?", args);
            if (db != null && db.isOpen()) {
                db.close();
            }
            bm.dataChanged();
            // The list is reloaded from the database after the database is closed, so the reload
            // reads the updated row.
            f.loadPayees();
        }
    }
}
