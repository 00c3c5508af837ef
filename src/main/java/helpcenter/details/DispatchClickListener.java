package helpcenter.details;

import database.DatabaseProvider;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.pelrivel.helpcenter.DetailsActivity;

import app.accounts.AccountFragment;
import app.backup2.Account2;

import storage.ContentValuesUtil;

import state.SelectedContent;

import model.HelpEntry;

import yads.mr1;
import yads.y90;

/**
 * One click listener type whose meaning depends on kind; first and second are cast to different
 * types per kind.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchClickListener(int k, Object obj1, Object obj2) {
        kind = k;
        first = obj1;
        second = obj2;
    }

    // kind 0 opens a help entry, kind 1 is handed to mr1, any other kind updates an account row
    @Override
    public final void onClick(View view) {
        // Any kind other than 0 or 1 expects an Account2 and an AccountFragment.
        if (kind != 0 && kind != 1) {
            Account2 account = (Account2) first;
            if (account != null) {
                AccountFragment frag = (AccountFragment) second;

                Context context = frag.getContext();
                BackupManager backupManager = new BackupManager(context);
                long id = account.id;
                SQLiteDatabase db = DatabaseProvider.openDatabase(context);
                // The timestamp is in whole seconds, e.g. 1500 ms gives 1.
                long ts = System.currentTimeMillis() / 1000;
                ContentValues values = new ContentValues();
                values.put("last_update", ContentValuesUtil.putTimestamp(1, values, "active", ts));
                String[] pair = new String[1];
                pair[0] = String.valueOf(id);
                db.update("accounts",
                        values,
                        "_id = ?",
                        pair);
                // The database is closed before the backup notice and the reload, so loadAccounts
                // reads committed data.
                if (db.isOpen())
                    db.close();
                // Tells the platform backup service that app data changed.
                backupManager.dataChanged();
                frag.loadAccounts();
            }
        }
        else if (kind == 1) {
            mr1.a((mr1) first, (y90) second, view);
        }
        // kind 0 (a help entry): moved to EntryClickListener
    }
}
