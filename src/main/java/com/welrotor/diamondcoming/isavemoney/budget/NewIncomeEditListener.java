/*
 * Turns a sequence-edit dialog's save into a new active row placed right after the clicked row,
 * then redraws the list and recounts the labels.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.backup2.TaggedTransaction;
import app.budget.categories.SequenceEditDialog;
import app.ui2.CategoryListAdapter;

import android.os.Bundle;

public final class NewIncomeEditListener implements SequenceEditDialog.SequenceListener {

    public final BudgetRowClickListener host;
    public final int position;

    public NewIncomeEditListener(BudgetRowClickListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onValueSaved(Bundle args) {

        TaggedTransaction taggedItem = new TaggedTransaction();

        taggedItem.amount = args.getDouble("value");
        taggedItem.title = args.getString("title");

        // 1 matches rows built from Payment entries on the clone screen, not the 4 used for income
        // categories.
        taggedItem.repeatCount2 = 1;
        taggedItem.active = 1;

        CategoryListAdapter adapter = host.activity.categoryAdapter;

        adapter.items.add(position + 1, taggedItem);
        // notifyDataSetChanged rebinds every row because the insertion moved all later indexes.
        adapter.notifyDataSetChanged();

        host.activity.updateCountLabels();

    }
}
