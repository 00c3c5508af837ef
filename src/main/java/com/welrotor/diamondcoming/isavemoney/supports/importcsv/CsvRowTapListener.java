package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import android.os.Bundle;
import android.view.View;

import app.importcsv.dialog.EditEntryDialog;
import app.importcsv.dialog.ImportedRow;
import app.importcsv.dialog.TransactionEditDialog;
import app.importcsv.ui.TransactionAdapter;
import app.model.json.TransactionRow;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Taps on the rows to import. On a row swiped open, its delete button drops the row (with undo)
 * and its cancel button closes it; a tap on a row opens its edit dialog: an income's
 * (TransactionEditDialog, with its payer) or an expense's (EditEntryDialog, with its sub-category
 * and payee).
 */
public final class CsvRowTapListener implements ItemClickListener {
    public final CSVEditActivity activity;
    public final SwipeTouchHelper<?> swipe;

    public CsvRowTapListener(CSVEditActivity activity, SwipeTouchHelper<?> swipe) {
        this.activity = activity;
        this.swipe = swipe;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (view.getId() == R.id.btm_first) {
            TransactionAdapter adapter = activity.adapter;
            // Removes the clicked row; the snackbar can put it back where it was.
            TransactionRow removed = adapter.items.get(position);
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            activity.showDeleteSnackbar(removed, position);
            return;
        }
        if (view.getId() == R.id.swipe_right) {
            swipe.onPrimaryAction();
            return;
        }
        if (view.getId() == R.id.swipe_left) {
            swipe.onSecondaryAction();
            return;
        }
        if (view.getId() == R.id.btm_last) {
            // The row is read before removal so the snackbar can put it back where it was.
            TransactionRow removed = activity.adapter.items.get(position);
            activity.adapter.items.remove(position);
            activity.adapter.notifyItemRemoved(position);
            activity.showDeleteSnackbar(removed, position);
            return;
        }
        // Type 0 opens the income dialog with its payer, type 1 the expense dialog with its
        // sub-category and payee; any other type opens nothing.
        TransactionRow row = activity.adapter.items.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", row.title);
        bundle.putInt("position", position);
        bundle.putDouble("value", row.amount);
        bundle.putString("category", row.category);
        bundle.putString("account", row.account);
        bundle.putString("label", row.label);
        bundle.putLong("date", row.transactionDate);
        if (row.type == 0) {
            bundle.putString("payer", row.payer);
            TransactionEditDialog dialog = new TransactionEditDialog();
            dialog.setArguments(bundle);
            dialog.importContext = new ImportedRow(activity, row);
            dialog.show(activity.getSupportFragmentManager(), "ImportCSVIncomeEdit");
        }
        if (row.type == 1) {
            bundle.putString("subCategory", row.subCategory);
            bundle.putString("payee", row.payee);
            EditEntryDialog dialog = new EditEntryDialog();
            dialog.setArguments(bundle);
            dialog.entryHolder = new ImportedRow(activity, row);
            dialog.show(activity.getSupportFragmentManager(), "importCSVExpenseEdit");
        }
    }
}
