/*
 * On click, when the fragment has a positive selectedId, makes sure the trash table exists. It
 * then loads the active trash row with that id as a Snapshot and passes it to UndoManager.restore.
 * Table creation uses a database from CompositeCallbackHandler, and the lookup uses a separate
 * connection from DatabaseProvider.
 */
package app.budget.section;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.backup.PendingSyncDao;
import app.backup2.Snapshot;
import app.platform.helpers.CompositeCallbackHandler;
import app.sync.UndoManager;

import storage.DatabaseProvider;

public final class TrashRestoreClickListener implements View.OnClickListener{

    public final BudgetSectionFragment fragment;

    public TrashRestoreClickListener(BudgetSectionFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // An id of 0 or less means nothing is selected, and the click is ignored.
        if (fragment.selectedId > 0) {
            String[] allColumns = {
                    "_id",
                    "content",
                    "type",
                    "active",
                    "insert_date",
                    "last_update",
                    "token"
            };

            Context context = fragment.getContext();
            SQLiteDatabase db = CompositeCallbackHandler.createReadableDatabase(context, context);
            // A non-empty result means the trash table already exists.
            String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'trash'";
            Cursor cursor = db.rawQuery(query, null);
            if(cursor!=null) {
                if(cursor.getCount()>0) {
                    cursor.close();
                } else {
                    // IF NOT EXISTS keeps creation harmless even if the table appears between the
                    // check and this statement.
                    String createTableSql = "CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )";
                    cursor.close();
                    db.execSQL(createTableSql);
                }
            } else {
                // create the table
                String createTableSql = "CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )";
                db.execSQL(createTableSql);
            }

            int deletedId = (int) fragment.selectedId;
            SQLiteDatabase sqldb = DatabaseProvider.openDatabase(context);
            Snapshot trgash = null;
            new Snapshot();
            String[] retValues = new String[2];
            retValues[0] = Integer.toString(deletedId);
            // Only rows flagged active = 1 match.
            retValues[1] = Integer.toString(1);
            Cursor snapshotRetrieved = sqldb.query(
                    "trash", allColumns, "_id = ? AND active = ?",
                    retValues, null, null, null
            );
            if (snapshotRetrieved.moveToFirst()) {
                // Only the first row is read; trgash stays null when no active row matches, and
                // that null is what restore receives.
                trgash = PendingSyncDao.fromCursor(snapshotRetrieved);
            }
            // The cursor and database are closed before restore is called.
            snapshotRetrieved.close();
            if (sqldb.isOpen())
                sqldb.close();
            UndoManager undoManager = new UndoManager(fragment.getContext());
            undoManager.restore(trgash, new UndoManager.UndoCallback() {
                @Override
                public void onRestored() {
                    // The list is refreshed from the onRestored callback rather than right after
                    // restore returns.
                    fragment.refreshList();
                }
            });

        }
    }
}
