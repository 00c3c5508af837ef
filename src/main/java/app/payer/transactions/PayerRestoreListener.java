/*
 * Undoes a payer swipe from the Snackbar action. The payers row whose _id is the kept SavingGoal's
 * savingId is updated with values built through ContentValuesUtil.putInt from flag 1, the active
 * key and the current time. Then the backup service is notified and the list is reloaded.
 */
package app.payer.transactions;

import app.database.DatabaseProvider;

import app.backup2.SavingGoal;

import app.values.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

public final class PayerRestoreListener implements View.OnClickListener {
    public final PayerFragment fragment;
    public final SavingGoal payer;

    public PayerRestoreListener(PayerFragment fragment, SavingGoal savingGoal) {
        this.fragment = fragment;
        payer = savingGoal;
    }

    @Override
    public final void onClick(View view) {
        SavingGoal savingGoal = this.payer;
        // With no SavingGoal, nothing is written or reloaded.
        if (savingGoal == null) {
            return;
        }
        PayerFragment fragment = this.fragment;
        Context context = fragment.getContext();
        BackupManager backupManager = new BackupManager(context);
        String[] whereArgs = new String[1];
        long payerId = savingGoal.savingId;
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // Time is kept in seconds, the same unit insertDate uses when exportPayers scales it by
        // 1000.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String valueKey = "active";
        ContentValues payerValues = new ContentValues();
        payerValues.put("last_update", ContentValuesUtil.putInt(1, payerValues, valueKey, currentTimestamp));
        String whereClause = "_id = ?";
        whereArgs[0] = String.valueOf(payerId);
        db.update("payers", payerValues, whereClause, whereArgs);
        if (db.isOpen()) {
            db.close();
        }
        backupManager.dataChanged();
        fragment.reloadPayers();
    }
}
