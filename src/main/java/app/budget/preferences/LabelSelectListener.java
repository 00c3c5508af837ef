/*
 * Receives the result of the label picker for one income row. Picking an existing label writes its
 * id into label_id of that incomes row at once. Choosing to create a label opens LabelFormDialog,
 * and once the new label is saved its id is written to the row named by the bundle's
 * transaction_id. Both paths stamp last_update in seconds, close the database if it is open, mark
 * data for backup and reload the dashboard.
 */
package app.budget.preferences;

import database.DatabaseProvider;

import labels.LabelFormDialog;
import labels.LabelPickerDialog;

import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.Settings;

import content.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public final class LabelSelectListener implements LabelPickerDialog.OnLabelSelectedListener {
    /**
     * The same Bundle given to the picker; it carries transaction_id for the create path.
     */
    public final Bundle bundle;
    public final ItemClickListener owner;
    /**
     * The clicked row; its lastRun is the income id for the direct pick.
     */
    public final Settings transactionItem;

    public LabelSelectListener(ItemClickListener itemClickListener, Settings transactionItem, Bundle bundle) {
        this.owner = itemClickListener;
        this.transactionItem = transactionItem;
        this.bundle = bundle;
    }

    @Override
    public final void onCreate() {
        // The form gets a new empty Bundle, not the one holding transaction_id.
        Bundle bundle = new Bundle();
        final ItemClickListener itemClickListener = this.owner;
        LabelFormDialog labelForm = LabelFormDialog.newInstance(itemClickListener.fragment.getContext(), bundle);
        labelForm.listener = new LabelFormDialog.OnLabelSavedListener() {
            @Override
            public final void onLabelSaved(ExpenseRecord expense) {
                Payment transactionLine = new Payment();
                // The row id comes from the stored bundle; ItemClickListener put it there from
                // this same item's lastRun, narrowed to int.
                transactionLine.id = LabelSelectListener.this.bundle.getInt("transaction_id");
                // The saved label's recordId is narrowed to int to become the label id.
                transactionLine.labelId = (int) expense.recordId;
                ItemClickListener listener = LabelSelectListener.this.owner;
                Context context = listener.fragment.getContext();
                BackupManager backupManager = new BackupManager(context);
                SQLiteDatabase writableDatabase = DatabaseProvider.getWritableDatabase(context);
                // Milliseconds divided by 1000, so 5500 becomes 5.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                ContentValues contentValues = new ContentValues();
                contentValues.put("last_update", ContentValuesUtil.stampFor(transactionLine.labelId, contentValues, "label_id", currentTimeMillis));
                writableDatabase.update("incomes", contentValues, "_id = ?", new String[]{String.valueOf(transactionLine.id)});
                // Closed only when still open, after the update has run.
                if (writableDatabase.isOpen()) {
                    writableDatabase.close();
                }
                backupManager.dataChanged();
                listener.fragment.loadBudgetData();
            }
        };
        labelForm.show(itemClickListener.fragment.getChildFragmentManager(), "labelForm");
    }

    @Override
    public final void onLabelSelected(ExpenseRecord expense) {
        Payment transactionLine = new Payment();
        // Same write as the create path, but the row id comes straight from the item.
        transactionLine.id = (int) this.transactionItem.lastRun;
        transactionLine.labelId = (int) expense.recordId;
        ItemClickListener itemClickListener = this.owner;
        Context context = itemClickListener.fragment.getContext();
        BackupManager backupManager = new BackupManager(context);
        SQLiteDatabase writableDatabase = DatabaseProvider.getWritableDatabase(context);
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_update", ContentValuesUtil.stampFor(transactionLine.labelId, contentValues, "label_id", currentTimeMillis));
        // Only the row whose _id matches is updated; if no row has that id, nothing changes.
        writableDatabase.update("incomes", contentValues, "_id = ?", new String[]{String.valueOf(transactionLine.id)});
        if (writableDatabase.isOpen()) {
            writableDatabase.close();
        }
        backupManager.dataChanged();
        // Reloading after the write lets the list show the new label.
        itemClickListener.fragment.loadBudgetData();
    }
}
