package app.budget.categories;

import app.backup2.Settings;
import app.backup2.TaggedTransaction;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.os.Bundle;
import android.view.View;

/**
 * Routes taps on a row's child views: select, unselect, swipe actions, edit dialogs, and adding
 * rows under a section header.
 */
public final class ItemChildClickListener implements ItemClickListener {
    public final SelectCategoriesFragment fragment;
    public final SwipeTouchHelper touchHelper;

    public ItemChildClickListener(SelectCategoriesFragment selectCategoriesFragment, SwipeTouchHelper swipeTouchHelper) {
        this.fragment = selectCategoriesFragment;
        this.touchHelper = swipeTouchHelper;
    }

    @Override
    public void onItemClick(int i, View view) {
        // Ignore taps outside the current list, such as a stale index after rows were inserted or
        // removed.
        if (i >= 0) {
            SelectCategoriesFragment selectCategoriesFragment = this.fragment;
            if (i < selectCategoriesFragment.adapter.items.size()) {
                if (view.getId() == 2131362079) {
                    TaggedTransaction taggedTransaction = selectCategoriesFragment.items.get(i);
                    // A row that already has a non-zero amount is just selected; a zero amount
                    // opens the matching dialog so the user enters a value first.
                    if (taggedTransaction.minValue != 0.0) {
                        TaggedTransaction item = selectCategoriesFragment.adapter.getItem(i);
                        item.selected = 1;
                        selectCategoriesFragment.adapter.updateItem(item, i);
                        selectCategoriesFragment.updateCounts();
                    } else if (taggedTransaction.repeatCount2 == 1) {
                        Settings row = selectCategoriesFragment.adapter.getItem(i);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", row.label);
                        // The dialog is seeded with the row's current title and amount and its
                        // index, so edits start from the existing values.
                        bundle.putInt("position", i);
                        bundle.putDouble("value", row.minValue);
                        SequenceEditDialog newInstance = SequenceEditDialog.newInstance(bundle);
                        // The listener keeps the index i, so the result is written back to the
                        // same row.
                        newInstance.listener3 = new IncomeEditResultListener(this, i);
                        newInstance.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                    } else if (taggedTransaction.repeatCount2 == 2) {
                        Settings row = selectCategoriesFragment.adapter.getItem(i);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("title", row.label);
                        bundle2.putInt("position", i);
                        bundle2.putDouble("value", row.minValue);
                        ValueEditDialog newInstance2 = ValueEditDialog.newInstance(bundle2);
                        newInstance2.listener2 = new CategoryEditResultListener(this, i);
                        newInstance2.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                        return;
                    }
                } else {
                    int id2 = view.getId();
                    if (id2 == 2131363771) {
                        this.touchHelper.onPrimaryAction();
                    } else if (view.getId() == 2131363779) {
                        this.touchHelper.onSecondaryAction();
                    } else if (view.getId() == 2131362095) {
                        // Unselecting also resets the amount to 0.0, so the next select tap opens
                        // a dialog instead of reselecting directly.
                        TaggedTransaction item = selectCategoriesFragment.adapter.getItem(i);
                        item.selected = 0;
                        item.minValue = 0.0;
                        selectCategoriesFragment.adapter.updateItem(item, i);
                        selectCategoriesFragment.updateCounts();
                    } else if (view.getId() != 2131361939) {
                        TaggedTransaction taggedTransaction2 = selectCategoriesFragment.items.get(i);
                        if (taggedTransaction2.repeatCount2 == 1) {
                            Settings row = selectCategoriesFragment.adapter.getItem(i);
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("title", row.label);
                            bundle3.putInt("position", i);
                            bundle3.putDouble("value", row.minValue);
                            SequenceEditDialog newInstance3 = SequenceEditDialog.newInstance(bundle3);
                            newInstance3.listener3 = new IncomeEditFromRowListener(this, i);
                            newInstance3.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                        } else if (taggedTransaction2.repeatCount2 == 2) {
                            Settings row = selectCategoriesFragment.adapter.getItem(i);
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("title", row.label);
                            bundle4.putInt("position", i);
                            bundle4.putDouble("value", row.minValue);
                            ValueEditDialog newInstance4 = ValueEditDialog.newInstance(bundle4);
                            newInstance4.listener2 = new CategoryEditFromRowListener(this, i);
                            newInstance4.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                        }
                    } else if (selectCategoriesFragment.adapter.getItem(i).minValue == 1.0) {
                        // Header rows carry 1.0 for the income section and 2.0 for the category section
                        Bundle bundle5 = new Bundle();
                        // A new row starts from an empty title and zero amount.
                        bundle5.putString("title", "");
                        bundle5.putInt("position", i);
                        bundle5.putDouble("value", 0.0);
                        SequenceEditDialog newInstance5 = SequenceEditDialog.newInstance(bundle5);
                        // The new row goes in just below this header, at index i + 1.
                        newInstance5.listener3 = new NewIncomeResultListener(this, i);
                        newInstance5.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetIncomeFrom");
                    } else if (selectCategoriesFragment.adapter.getItem(i).minValue == 2.0) {
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("title", "");
                        bundle6.putInt("position", i);
                        bundle6.putDouble("value", 0.0);
                        ValueEditDialog newInstance6 = ValueEditDialog.newInstance(bundle6);
                        newInstance6.listener2 = new NewCategoryResultListener(this, i);
                        newInstance6.show(selectCategoriesFragment.getChildFragmentManager(), "CreateBudgetCategoryFrom");
                    }
                }
            }
        }
    }
}
