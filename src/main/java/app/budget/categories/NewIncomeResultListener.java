/*
 * Creates a new selected income row (type 1) from a SequenceEditDialog's title and value and
 * inserts it one past the stored header index; with the income header at index 0, it becomes row
 * 1. Rows after it shift down by one, and notifyDataSetChanged refreshes the whole list before the
 * counts are updated.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class NewIncomeResultListener implements SequenceEditDialog.SequenceListener {
    public final ItemChildClickListener outer;
    public final int position;

    public NewIncomeResultListener(ItemChildClickListener itemChildClickListener, int i) {
        this.outer = itemChildClickListener;
        this.position = i;
    }

    @Override
    public void onValueSaved(Bundle bundle) {
        TaggedTransaction taggedTransaction = new TaggedTransaction();
        taggedTransaction.minValue = bundle.getDouble("value");
        taggedTransaction.label = bundle.getString("title");
        taggedTransaction.repeatCount2 = 1;
        taggedTransaction.selected = 1;
        ItemChildClickListener itemChildClickListener = this.outer;
        CategoryAdapter categoryAdapter = itemChildClickListener.fragment.adapter;
        categoryAdapter.items.add(this.position + 1, taggedTransaction);
        categoryAdapter.notifyDataSetChanged();
        itemChildClickListener.fragment.updateCounts();
    }
}
