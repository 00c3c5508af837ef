/*
 * Writes a SequenceEditDialog result back into the income row at the stored index; the dialog was
 * opened because that row's amount was 0.0, and the bundle's title and value replace its label and
 * amount.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class IncomeEditResultListener implements SequenceEditDialog.SequenceListener {
    public final ItemChildClickListener outer;
    public final int position;

    public IncomeEditResultListener(ItemChildClickListener itemChildClickListener, int i) {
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
        // Setting selected to 1 is what lets updateCounts include this income row, since rows
        // start unselected when loaded.
        item.selected = 1;
        SelectCategoriesFragment selectCategoriesFragment = itemChildClickListener.fragment;
        selectCategoriesFragment.adapter.updateItem(item, index);
        selectCategoriesFragment.updateCounts();
    }
}
