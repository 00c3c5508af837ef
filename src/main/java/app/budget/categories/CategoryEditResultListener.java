/*
 * Applies a ValueEditDialog result to an existing category row whose amount was 0.0 when the
 * dialog opened, overwriting the row's label and amount from the bundle keys title and value.
 */
package app.budget.categories;

import app.backup2.TaggedTransaction;

import adapters.CategoryAdapter;

import android.os.Bundle;

public final class CategoryEditResultListener implements ValueEditDialog.ValueListener {
    public final ItemChildClickListener outer;
    public final int position;

    public CategoryEditResultListener(ItemChildClickListener itemChildClickListener, int i) {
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
        // Saving always selects the row, so updateCounts counts it toward the category total even
        // when the saved value is 0.0.
        item.selected = 1;
        SelectCategoriesFragment selectCategoriesFragment = itemChildClickListener.fragment;
        selectCategoriesFragment.adapter.updateItem(item, index);
        selectCategoriesFragment.updateCounts();
    }
}
