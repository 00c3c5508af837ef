/*
 * Writes the value and title saved in an edit dialog back into an existing budget row, marks it
 * active, pushes it to the adapter and recounts the labels.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.backup2.TaggedTransaction;
import app.budget.categories.ValueEditDialog;
import app.ui2.CategoryListAdapter;

import android.os.Bundle;

public final class CategoryValueDialogListener implements ValueEditDialog.ValueListener {

    public final BudgetRowClickListener host;
    /**
     * Index captured when the dialog is opened; getItem uses it directly, so it must still reach
     * the same row when onValueSaved runs.
     */
    public final int position;

    public CategoryValueDialogListener(BudgetRowClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onValueSaved(Bundle args) {

        // Read the current item at the given position
        CategoryListAdapter adapter = host.activity.categoryAdapter;

        TaggedTransaction currentItem = adapter.getItem(position);

        // Update fields
        currentItem.amount = args.getDouble("value");
        currentItem.title = args.getString("title");
        // Set to 1 whatever the earlier state, so a saved edit leaves the row switched on.
        currentItem.active = 1;

        // Save back into the adapter
        host.activity.categoryAdapter.updateItem(
                currentItem,
                position
        );

        // Refresh the count labels
        host.activity.updateCountLabels();
    }
}
