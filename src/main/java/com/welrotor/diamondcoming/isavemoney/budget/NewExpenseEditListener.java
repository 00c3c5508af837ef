/*
 * Turns a value-edit dialog's save into a new active row inserted directly below the clicked row,
 * then refreshes the whole list and the count labels.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.backup2.TaggedTransaction;
import app.budget.categories.ValueEditDialog;
import app.ui2.CategoryListAdapter;

import android.os.Bundle;

public final class NewExpenseEditListener implements ValueEditDialog.ValueListener {

    public final BudgetRowClickListener host;
    public final int position;

    public NewExpenseEditListener(BudgetRowClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onValueSaved(Bundle args) {

        TaggedTransaction taggedItem = new TaggedTransaction();

        taggedItem.amount = args.getDouble("value");
        taggedItem.title = args.getString("title");

        // 2 is the code the clone screen gives to expense-category rows, so updateCountLabels
        // there counts this row as an expense.
        taggedItem.repeatCount2 = 2;
        taggedItem.active = 1;

        CategoryListAdapter adapter = host.activity.categoryAdapter;

        // Inserting at position + 1 shifts every later row down one; the index may not exceed the
        // list size.
        adapter.items.add(position + 1, taggedItem);
        adapter.notifyDataSetChanged();

        host.activity.updateCountLabels();

    }
}
