/*
 * Routes each tap on a budget row, chosen by the tapped view's id, to an in-place change, a
 * swipe-helper action or an edit dialog. In-place changes take the adapter's item at the position,
 * change one field and write it back with updateItem, then call updateCountLabels so the counts
 * match the list. Dialogs get a Bundle of title, position and value and a listener built from this
 * object and the position, through which the result comes back later. The activity's categoryItems
 * and its adapter are both indexed by the same position.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import app.backup2.TaggedTransaction;

import app.budget.categories.SequenceEditDialog;
import app.budget.categories.ValueEditDialog;
import app.callbacks.DateButtonBinder;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The three fields are set once in the constructor; the activity supplies the adapter, the list
 * and the fragment manager used for dialogs.
 */
public final class BudgetRowClickListener implements ItemClickListener {

    public final PickCategoryCloneActivity activity;
    public final SwipeTouchHelper callbacks;
    public final RecyclerView recyclerView;

    public BudgetRowClickListener(PickCategoryCloneActivity activity,
            SwipeTouchHelper callbacks,
            RecyclerView recyclerView) {

        this.activity = activity;
        this.callbacks = callbacks;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onItemClick(int pos, View view) {

        // Positions outside the adapter's list, such as a negative one, are dropped here so the
        // get calls below stay in range.
        if ((pos < 0) || (pos >= activity.categoryAdapter.items.size()))
            return;
        if (view.getId() == R.id.amount) {
            TaggedTransaction item = activity.categoryItems.get(pos);
            // A nonzero amount wins over repeatCount2: the row is switched to mode 1 in place and
            // no dialog opens. Only a zero amount reaches the repeatCount2 checks, so amount 0
            // with repeatCount2 2 opens the value dialog.
            if ((item.amount != 0 && item.amount != 0)) {
                TaggedTransaction item1 = activity.categoryAdapter.getItem(pos);
                item1.mode = 1;
                activity.categoryAdapter.updateItem(item1, pos);
                activity.updateCountLabels();
            } else if (item.repeatCount2 == 1) {
                TaggedTransaction setting = activity.categoryAdapter.getItem(pos);
                Bundle args = new Bundle();
                args.putString("title", setting.title);
                args.putInt("position", pos);
                args.putDouble("value", setting.amount);
                SequenceEditDialog dialog = SequenceEditDialog.newInstance(args);
                dialog.listener3 = new CategoryValueEditListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetIncomeFrom");
            } else if (item.repeatCount2 == 2) {
                TaggedTransaction setting = activity.categoryAdapter.getItem(pos);
                Bundle args = new Bundle();
                args.putString("title", setting.title);
                args.putInt("position", pos);
                args.putDouble("value", setting.amount);
                ValueEditDialog dialog = ValueEditDialog.newInstance(args);
                dialog.listener2 = new CategoryValueDialogListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetCategoryFrom");
            }
            return;
        }
        if (view.getId() == R.id.swipe_square_left) {
            callbacks.onPrimaryAction();
            return;
        }
        if (view.getId() == R.id.swipe_square_right) {
            callbacks.onSecondaryAction();
            return;
        }
        // Each tap flips isRecurring, so two taps restore the row.
        if (view.getId() == R.id.date) {
            TaggedTransaction item = activity.categoryAdapter.getItem(pos);
            item.isRecurring = !item.isRecurring;
            activity.categoryAdapter.updateItem(item, pos);
            activity.updateCountLabels();
            return;
        }

        // categories price calculator
        if (view.getId() == R.id.catIncome) {

            TaggedTransaction item = activity.categoryAdapter.getItem(pos);
                // The calculator starts from initialAmount, not amount, and its listener holds the
                // item object as well as its position.
                Bundle args = DateButtonBinder.createBundle(64,"action");
            args.putDouble("value", item.initialAmount);
            activity.getApplicationContext();
                CalculatorDialogFragment dialog = CalculatorDialogFragment.newInstance(args);
            dialog.resultListener = new CalculatorResultListener(this, item, pos);
            dialog.show(activity.getSupportFragmentManager(), "calculator");
            return;
        }

        // Puts back mode 0, the value the amount tap replaces with 1.
        if (view.getId() == R.id.mode) {
            TaggedTransaction item = activity.categoryAdapter.getItem(pos);
            item.mode = 0;
            activity.categoryAdapter.updateItem(item, pos);
            activity.updateCountLabels();
            return;
        }

        if (view.getId() == R.id.delete_catIncome) {
            // The row's amount is read as a type and compared exactly with 1 and 2; any other
            // value opens nothing. Both dialogs start blank, with an empty title and value 0, and
            // use the listeners for new entries instead of edit listeners.
            double type = activity.categoryAdapter.getItem(pos).amount;
            if (type == 1.0) {
                Bundle args = new Bundle();
                args.putString("title", "");
                args.putInt("position", pos);
                args.putDouble("value", 0);
                SequenceEditDialog dialog = SequenceEditDialog.newInstance(args);
                dialog.listener3 = new NewIncomeEditListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetIncomeFrom");

            } else if(type == 2)
            {
                Bundle args = new Bundle();
                args.putString("title", "");
                args.putInt("position", pos);
                args.putDouble("value", 0);
                ValueEditDialog dialog = ValueEditDialog.newInstance(args);
                dialog.listener2 = new NewExpenseEditListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetCategoryFrom");
            }

            return;
        }

        // Same repeatCount2 choice as a zero-amount tap on the amount view, but with no amount
        // check and with other listener classes.
        if (view.getId() == R.id.installment || view.getId() == R.id.incomeEdit) {
            TaggedTransaction item = activity.categoryItems.get(pos);

            if (item.repeatCount2 == 1) {
                TaggedTransaction setting = activity.categoryAdapter.getItem(pos);
                Bundle args = new Bundle();
                args.putString("title", setting.title);
                args.putInt("position", pos);
                args.putDouble("value", setting.amount);
                SequenceEditDialog dialog = SequenceEditDialog.newInstance(args);
                dialog.listener3 = new CategoryValueEditDialogListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetIncomeFrom");
            } else if (item.repeatCount2 == 2) {
                TaggedTransaction setting = activity.categoryAdapter.getItem(pos);
                Bundle args = new Bundle();
                args.putString("title", setting.title);
                args.putInt("position", pos);
                args.putDouble("value", setting.amount);
                ValueEditDialog dialog = ValueEditDialog.newInstance(args);
                dialog.listener2 = new CategoryValueDialogResultListener(this, pos);
                dialog.show(activity.getSupportFragmentManager(), "CreateBudgetCategoryFrom");
            }

        }
    }


}
