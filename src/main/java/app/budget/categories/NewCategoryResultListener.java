/*
 * Turns a ValueEditDialog result into a new selected category row (type 2) and inserts it directly
 * after the header whose index was captured. For a category header at index 4, the new row lands
 * at index 5, at the top of that section. The whole list is then rebound and the counts
 * recomputed.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class NewCategoryResultListener implements ValueEditDialog.ValueListener {
    public final ItemChildClickListener outer;
    public final int position;

    public NewCategoryResultListener(ItemChildClickListener itemChildClickListener, int i) {
        this.outer = itemChildClickListener;
        this.position = i;
    }

    @Override
    public void onValueSaved(Bundle bundle) {
        TaggedTransaction taggedTransaction = new TaggedTransaction();
        taggedTransaction.minValue = bundle.getDouble("value");
        taggedTransaction.label = bundle.getString("title");
        taggedTransaction.repeatCount2 = 2;
        taggedTransaction.selected = 1;
        ItemChildClickListener itemChildClickListener = this.outer;
        CategoryAdapter categoryAdapter = itemChildClickListener.fragment.adapter;
        categoryAdapter.items.add(this.position + 1, taggedTransaction);
        categoryAdapter.notifyDataSetChanged();
        itemChildClickListener.fragment.updateCounts();
    }
}
