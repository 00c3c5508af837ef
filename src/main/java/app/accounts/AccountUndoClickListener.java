/*
 * Makes a swiped-away account usable again: the Undo click writes the account's row in the
 * accounts table through DatabaseProvider, flags the change for Android backup, then has
 * AccountFragment reload its list. With a null account the click does nothing.
 */
package app.accounts;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.backup2.Account2;
import app.database.DatabaseProvider;
import app.values.ContentValuesUtil;

/**
 * The Undo of the account list's swipe-to-remove: the account is made active again and the list
 * reloads. Was DispatchClickListener's kind 2.
 */
public final class AccountUndoClickListener implements View.OnClickListener {
    public final Account2 account;
    public final AccountFragment frag;

    public AccountUndoClickListener(Account2 account, AccountFragment frag) {
        this.account = account;
        this.frag = frag;
    }

    @Override
    public void onClick(View view) {
        if (account != null) {
            Context context = frag.getContext();
            BackupManager backupManager = new BackupManager(context);
            long id = account.id;
            SQLiteDatabase db = DatabaseProvider.openDatabase(context);
            // Seconds since the epoch, not milliseconds, are handed to the values helper.
            long ts = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put("last_update", ContentValuesUtil.putInt(1, values, "active", ts));
            String[] pair = new String[1];
            pair[0] = String.valueOf(id);
            // Only the row whose _id equals the account's id is updated; the id goes in as a bound
            // argument.
            db.update("accounts",
                    values,
                    "_id = ?",
                    pair);
            if (db.isOpen())
                db.close();
            // Called after the database is closed, so the backup request follows the written
            // change.
            backupManager.dataChanged();
            frag.loadAccounts();
        }
    }
}
