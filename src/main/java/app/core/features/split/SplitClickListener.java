/*
 * Opens a PickCategoryFragment for the tapped split field and writes the choice back. The tapped
 * view picks the arguments: the account field gets the account picker's, the payee field the payee
 * picker's, anything else the category picker's. The returned Bundle's action sorts the choice: 61
 * and 62 set the adapter's shared account or payee, any other sets the tapped part's category.
 */
package app.core.features.split;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.sharedfeatures.categoryforms.PickCategoryFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Expense2;
import app.core.features.split.adapter.SplitAdapter;
import com.pelrivel.sharedfeatures.expenseforms.SplitTransactionActivity;

/**
 * The split rows' pickers: a part's category (action 57), the account (61) and the payee (62)
 * that every part shares; the choice is written in the row.
 */
public final class SplitClickListener implements View.OnClickListener {
    public final SplitTransactionActivity activity;
    public final RecyclerView list;

    public SplitClickListener(SplitTransactionActivity activity, RecyclerView list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        View rowView = list.findContainingItemView(view);
        // The row's position is taken before the picker opens and kept for the callback; a view
        // outside any row gives NO_POSITION, and then a category choice is dropped.
        final int position = rowView == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(rowView);
        Bundle args = view.getId() == R.id.split_account ? activity.accountPickerArguments
                : view.getId() == R.id.split_payee ? activity.payeePickerArguments : activity.pickerArguments;
        PickCategoryFragment picker = new PickCategoryFragment();
        picker.setArguments(args);
        picker.listener = choice -> {
            // The key arrives as a long and is narrowed to int.
            int id = (int) choice.getLong("key");
            String name = choice.getString("value");
            if (choice.getInt("action") == 61) {
                activity.splitAdapter.selectedAccountId = id;
                activity.splitAdapter.selectedAccountName = name;
            } else if (choice.getInt("action") == 62) {
                activity.splitAdapter.selectedPayeeId = id;
                activity.splitAdapter.selectedPayeeName = name;
            } else if (position != RecyclerView.NO_POSITION) {
                Expense2 part = SplitAdapter.items.get(position);
                part.budgetSessionId = id;
                part.categoryName = name;
            }
            activity.splitAdapter.notifyDataSetChanged();
        };
        picker.show(activity.getSupportFragmentManager(), "splitPicker");
    }
}
