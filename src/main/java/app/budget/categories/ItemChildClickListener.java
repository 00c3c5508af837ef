/*
 * Routes taps inside a list row by the id of the child view that was hit: it changes the tapped
 * row in place, forwards the tap to the swipe helper, or opens an edit dialog whose listener later
 * writes the result back into the fragment's adapter. Income rows (type 1) use SequenceEditDialog
 * and category rows (type 2) use ValueEditDialog. Header rows (type 3) instead open an empty
 * dialog for inserting a new row beneath them. Each listener receives this object and the row
 * index, and reaches the list through the fragment field.
 */
package app.budget.categories;

import app.backup2.Settings;
import app.backup2.TaggedTransaction;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.os.Bundle;
import android.view.View;

public final class ItemChildClickListener implements ItemClickListener {
    public final SelectCategoriesFragment fragment;
    public final SwipeTouchHelper touchHelper;

    public ItemChildClickListener(SelectCategoriesFragment selectCategoriesFragment, SwipeTouchHelper swipeTouchHelper) {
        this.fragment = selectCategoriesFragment;
        this.touchHelper = swipeTouchHelper;
    }

    @Override
    public void onItemClick(int i, View view) {
        // Positions outside 0 to size-1 of the adapter list, such as -1, are ignored, so every
        // getItem and items.get below has a valid index.
        if (i >= 0) {
            SelectCategoriesFragment selectCategoriesFragment = this.fragment;
            if (i < selectCategoriesFragment.adapter.items.size()) {
                if (view.getId() == 2131362079) {
                    // fragment.items is the list onCreateView installs as the adapter's list, so
                    // this reads the same row as getItem(i).
                    TaggedTransaction taggedTransaction = selectCategoriesFragment.items.get(i);
                    // A row with a nonzero amount is selected directly without a dialog; for
                    // example, a category loaded with amount 50.0 just gets selected = 1, and its
                    // count goes up by one.
                    if (taggedTransaction.minValue != 0.0) {
                        TaggedTransaction item = selectCategoriesFragment.adapter.getItem(i);
                        item.selected = 1;
                        selectCategoriesFragment.adapter.updateItem(item, i);
                        selectCategoriesFragment.updateCounts();
                    } else if (taggedTransaction.repeatCount2 == 1) {
                        Settings row = selectCategoriesFragment.adapter.getItem(i);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", row.label);
                        bundle.putInt("position", i);
                        bundle.putDouble("value", row.minValue);
                        SequenceEditDialog dialog = SequenceEditDialog.newInstance(bundle);
                        dialog.listener3 = new IncomeEditResultListener(this, i);
                        dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                    } else if (taggedTransaction.repeatCount2 == 2) {
                        Settings row = selectCategoriesFragment.adapter.getItem(i);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", row.label);
                        bundle.putInt("position", i);
                        bundle.putDouble("value", row.minValue);
                        ValueEditDialog dialog = ValueEditDialog.newInstance(bundle);
                        dialog.listener2 = new CategoryEditResultListener(this, i);
                        dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                        // Returning here has the same effect as falling through, since nothing
                        // follows these branches.
                        return;
                    }
                } else {
                    int id2 = view.getId();
                    // Ids 2131363771 and 2131363779 hand the tap to the swipe helper that the
                    // fragment also installed as the list's touch listener.
                    if (id2 == 2131363771) {
                        this.touchHelper.onPrimaryAction();
                    } else if (view.getId() == 2131363779) {
                        this.touchHelper.onSecondaryAction();
                    } else if (view.getId() == 2131362095) {
                        // This id clears the row: it is deselected and its amount reset to 0.0, so
                        // a later tap on id 2131362079 opens a dialog again instead of reselecting
                        // it.
                        TaggedTransaction item = selectCategoriesFragment.adapter.getItem(i);
                        item.selected = 0;
                        item.minValue = 0.0;
                        selectCategoriesFragment.adapter.updateItem(item, i);
                        selectCategoriesFragment.updateCounts();
                    } else if (view.getId() != 2131361939) {
                        TaggedTransaction taggedTransaction = selectCategoriesFragment.items.get(i);
                        if (taggedTransaction.repeatCount2 == 1) {
                            Settings row = selectCategoriesFragment.adapter.getItem(i);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", row.label);
                            bundle.putInt("position", i);
                            bundle.putDouble("value", row.minValue);
                            SequenceEditDialog dialog = SequenceEditDialog.newInstance(bundle);
                            dialog.listener3 = new IncomeEditFromRowListener(this, i);
                            dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                        } else if (taggedTransaction.repeatCount2 == 2) {
                            Settings row = selectCategoriesFragment.adapter.getItem(i);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", row.label);
                            bundle.putInt("position", i);
                            bundle.putDouble("value", row.minValue);
                            ValueEditDialog dialog = ValueEditDialog.newInstance(bundle);
                            dialog.listener2 = new CategoryEditFromRowListener(this, i);
                            dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                        }
                    } else if (selectCategoriesFragment.adapter.getItem(i).minValue == 1.0) {
                        // Header rows carry 1.0 for the income section and 2.0 for the category section
                        Bundle bundle = new Bundle();
                        // A header row gets a blank dialog (empty title, 0.0 value); the position
                        // sent is the header's own index, and the new row is inserted right after
                        // it.
                        bundle.putString("title", "");
                        bundle.putInt("position", i);
                        bundle.putDouble("value", 0.0);
                        SequenceEditDialog dialog = SequenceEditDialog.newInstance(bundle);
                        dialog.listener3 = new NewIncomeResultListener(this, i);
                        dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                    } else if (selectCategoriesFragment.adapter.getItem(i).minValue == 2.0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "");
                        bundle.putInt("position", i);
                        bundle.putDouble("value", 0.0);
                        ValueEditDialog dialog = ValueEditDialog.newInstance(bundle);
                        dialog.listener2 = new NewCategoryResultListener(this, i);
                        dialog.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                    }
                }
            }
        }
    }
}
