/*
 * Handles taps on a payee's transaction list, telling them apart by the tapped view's id. The
 * uncleared button flips pref_show_uncleared_transactions and reloads. The swipe hint's buttons go
 * to the SwipeTouchHelper. The status view flips a row between cleared (9) and not (1) in the
 * expenses table and in displayRows, then recomputes the fragment's totals and summary. Any other
 * view may open the row.
 */
package app.payee;

import app.adapters.BalanceSummaryAdapter;
import app.backup2.Category;
import app.database.DatabaseProvider;
import app.settings.AppPreferences;
import app.ui.ViewInflater;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Taps on a payee's transactions: the uncleared toggle, the swipe hint's buttons, a row's status
 * (cleared 9 or not 1) and a row itself. Was app.callbacks.ImportSession's onItemClick.
 */
public final class UnclearedClickListener implements ItemClickListener {
    public final PayeeTxnFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public UnclearedClickListener(PayeeTxnFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onItemClick(int id, View v) {
        // Positions arrive one above their displayRows index, so position 1 is row 0, and position
        // 0 becomes -1, which the range check below turns away.
        id = id - 1;
        AppPreferences prefs;
        int topid = v.getId();
        PayeeTxnFragment f = fragment;
        if (topid == R.id.uncleared) {
            prefs = f.prefs;
            boolean topValue = !prefs.preferences.getBoolean("pref_show_uncleared_transactions", false);
            SharedPreferences.Editor editor = prefs.editor;
            editor.putBoolean("pref_show_uncleared_transactions", topValue);
            editor.commit();
            // Tells Android's backup service that the preferences changed, so the new value goes
            // into the next backup.
            prefs.backupManager.dataChanged();
            f.reloadTransactions();
        }
        if (id < 0 || id >= f.displayRows.size()) {
            return;
        }
        SwipeTouchHelper swi = swipeHelper;
        if (v.getId() == R.id.share) {
            swi.onPrimaryAction();
            return;
        } else if (v.getId() == R.id.stop) {
            swi.onSecondaryAction();
            return;
        } else if (v.getId() == R.id.status) {
            // Update the status in the database
            Category category = f.displayRows.get(id);
            // The value written is the opposite of the row's current level: a cleared row (9) is
            // stored as "1", and any other level as "9".
            String status_identifier = (9 == category.level) ? Integer.toString(1)
                    : Integer.toString(9);
            Context context = f.getContext();
            BackupManager backupMan = new BackupManager(context);
            String[] whereArgs = {String.valueOf((int) category.id)};

            SQLiteDatabase db;

            db = DatabaseProvider.openDatabase(context);

            // Update the status in the table
            long current = System.currentTimeMillis();
            // last_update is kept in whole seconds, so the milliseconds are divided by 1000 and
            // the remainder is dropped.
            long time_stamp = current / 1000;

            ContentValues values;
            values = ViewInflater.createContentValues((String) "active", status_identifier);
            values.put("last_update", time_stamp);

            db.update("expenses", values, ("_id = ?"), whereArgs);
            if (db.isOpen())
                db.close();
            backupMan.dataChanged();

            // category is this same row object, so its level still holds the old value here, and
            // the flip matches what was just written.
            f.displayRows.get(id).level = (category.level == 9) ? 1 : 9;
            // Re-calculate totals and point balances
            f.total = 0;
            f.pointedTotal = 0;
            // Only kind 1 rows count: total adds each one's budget, and pointedTotal adds only the
            // cleared ones. With budgets 10 (level 9) and 5 (level 1), total is 15 and
            // pointedTotal is 10.
            for (Category row : f.displayRows) {
                if (row.kind == 1) {
                    f.total += row.budget;

                    if (row.level == 9) {
                        f.pointedTotal += row.budget;
                    }
                }
            }
            // Update summary
            BalanceSummaryAdapter summaryAdapter = f.summaryAdapter;
            Category item = (Category) (summaryAdapter.item = f.displayRows.get(0));
            summaryAdapter.balance = f.pointedTotal;

            Log.v("value", item.budget + "");

            summaryAdapter.notifyDataSetChanged();
            if (f.concatAdapter != null)
                f.concatAdapter.notifyDataSetChanged();
        } else {
            // List of categories
            Category category = f.displayRows.get(id);
            // Only kind 1 rows with a positive id open, and result 24 carries that id.
            if (category.id > 0 && category.kind == 1) {
                Bundle args = new Bundle();
                args.putLong("id", category.id);
                f.backHandler.onFragmentResult(24, args);
            }
        }
    }
}
