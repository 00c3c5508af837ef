/*
 * Routes clicks inside a budget list row. A tap on either rail view records that the swipe has
 * been learned and triggers the swipe helper's primary or secondary action. Any other view first
 * needs a valid child index. It then opens the label picker, clears the label, or for positions 2,
 * 3 or 7 navigates to destination 3 with the row id.
 */
package app.list;

import app.R;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;

import app.budget.section.BudgetSectionFragment;
import app.budget.section.LabelFormCallback;

import app.labels.LabelPickerDialog;

import app.settings.AppPreferences;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.os.Bundle;
import android.view.View;

public final class ScrollSyncListener implements ItemClickListener {

    public final BudgetAdapter fragment;
    public final SwipeTouchHelper selection;
    public final ExpenseRow tags;
    public final AppPreferences actions;

    public ScrollSyncListener(
            BudgetAdapter fragment,
            AppPreferences actions,
            SwipeTouchHelper selection,
            ExpenseRow tags) {
        this.fragment = fragment;
        this.actions = actions;
        this.selection = selection;
        this.tags = tags;
    }

    @Override
    public final void onItemClick(int groupPosition, View view) {
        // The rail checks come before the bounds check, so they act even when groupPosition is
        // outside tags.children.
        if (view.getId() == R.id.metrics_rail) {

            this.actions.setLearnedSwipeExpense();
            selection.onPrimaryAction();

        } else if (view.getId() == R.id.action_rail) {

            this.actions.setLearnedSwipeExpense();
            selection.onSecondaryAction();

        } else {
            BudgetSectionFragment fragment = this.fragment.listener;
            // Out-of-range positions, including -1, are ignored silently.
            if (groupPosition < 0 || groupPosition >= this.tags.children.size()) {
                return;
            }
            ExpenseRow item = this.tags.children.get(groupPosition);
            if (view.getId() == R.id.addLabel) {

                Bundle bundle = new Bundle();

                // the transaction the picked label is attached to
                bundle.putInt("transaction_id", (int) item.id);

                LabelPickerDialog bottomSheetDialog = LabelPickerDialog.newInstance(
                        fragment.getContext(), bundle);

                bottomSheetDialog.listener = new LabelFormCallback(fragment, item);
                bottomSheetDialog.show(
                        fragment.getChildFragmentManager(),
                        "LabelPickerDialog");

            } else if (view.getId() == R.id.removeLabel) {

                // A fresh Expense2 carrying only the id and a label id of 0 is what updateLabel
                // receives to clear the label, and the list is refreshed afterwards to show it.
                Expense2 expense = new Expense2();
                expense.id = item.id;
                expense.labelId = 0;

                fragment.expenseHelper.updateLabel(expense);
                fragment.refreshList();

            } else if (item.position == 2
                    || item.position == 3
                    || item.position == 7) {

                Bundle bundle = new Bundle();
                // The id is stored as a long here, while the label picker gets it cast to int.
                bundle.putLong("id", item.id);

                fragment.navigator
                        .navigate(
                                3, bundle);
            }
        }
    }
}
