/*
 * Writes the title and value returned by a SequenceEditDialog into the income row it was opened
 * for from a tap on the row body. It then selects that row and recomputes the income and category
 * counts.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class IncomeEditFromRowListener implements SequenceEditDialog.SequenceListener {
    public final ItemChildClickListener outer;
    public final int position;

    public IncomeEditFromRowListener(ItemChildClickListener itemChildClickListener, int i) {
        this.outer = itemChildClickListener;
        this.position = i;
    }

    @Override
    public void onValueSaved(Bundle bundle) {
        ItemChildClickListener itemChildClickListener = this.outer;
        CategoryAdapter categoryAdapter = itemChildClickListener.fragment.adapter;
        int index = this.position;
        TaggedTransaction item = categoryAdapter.getItem(index);
        item.minValue = bundle.getDouble("value");
        item.label = bundle.getString("title");
        item.selected = 1;
        SelectCategoriesFragment selectCategoriesFragment = itemChildClickListener.fragment;
        // The counts are recomputed after updateItem, so they include this row's selected flag of
        // 1.
        selectCategoriesFragment.adapter.updateItem(item, index);
        selectCategoriesFragment.updateCounts();
    }
}
