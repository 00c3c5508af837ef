/*
 * Handles a value-edit dialog's save for an existing row: the Bundle's "value" double and "title"
 * string replace the row's amount and title, the row is set active, then it is written back at the
 * same index and the count labels are recomputed.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.backup2.TaggedTransaction;
import app.budget.categories.ValueEditDialog;
import app.ui2.CategoryListAdapter;

import android.os.Bundle;

public final class CategoryValueDialogResultListener implements ValueEditDialog.ValueListener {

    public final BudgetRowClickListener host;
    /**
     * Fixed at construction; rows added or removed before the save would shift which row this
     * index reaches.
     */
    public final int position;

    public CategoryValueDialogResultListener(BudgetRowClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onValueSaved(Bundle result) {

        CategoryListAdapter adapter =
                host.activity.categoryAdapter;

        TaggedTransaction currentItem =
                adapter.getItem(position);

        currentItem.amount =
                result.getDouble("value");

        currentItem.title =
                result.getString("title");

        currentItem.active = 1;

        host.activity.categoryAdapter.updateItem(
                currentItem,
                position
        );

        host.activity.updateCountLabels();
    }
}
