/*
 * Applies the title and amount saved in a ValueEditDialog to the existing adapter row it was
 * opened for. It then marks that row selected and refreshes the fragment's income and category
 * counts.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class CategoryEditFromRowListener implements ValueEditDialog.ValueListener {
    public final ItemChildClickListener outer;
    public final int position;

    public CategoryEditFromRowListener(ItemChildClickListener itemChildClickListener, int i) {
        this.outer = itemChildClickListener;
        this.position = i;
    }

    @Override
    public void onValueSaved(Bundle bundle) {
        ItemChildClickListener itemChildClickListener = this.outer;
        CategoryAdapter categoryAdapter = itemChildClickListener.fragment.adapter;
        // The position is the row index captured when the dialog was opened from a tap on the row
        // body; the same index is passed to updateItem below.
        int index = this.position;
        TaggedTransaction item = categoryAdapter.getItem(index);
        item.minValue = bundle.getDouble("value");
        item.label = bundle.getString("title");
        item.selected = 1;
        SelectCategoriesFragment selectCategoriesFragment = itemChildClickListener.fragment;
        selectCategoriesFragment.adapter.updateItem(item, index);
        selectCategoriesFragment.updateCounts();
    }
}
