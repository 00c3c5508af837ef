package lib.app.main.screens.dashboard;

import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseBudgetActivity;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import lib.base.data.model.BudgetItem;
import lib.base.ui.swipe.SwipeController;

/**
 * A row of the dashboard swiped off: to the left it is removed (with Undo), to the right it comes
 * back and opens in its form (an expense category in the category form, an income in the income
 * form).
 */
public final class ItemSwipeHandler implements SwipeController.SwipeHandler {
    public final DashboardFragment fragment;

    public ItemSwipeHandler(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= fragment.budgetAdapter.getItemCount()) return;
        BudgetItem item = fragment.budgetAdapter.items.get(position);
        if (item.isHeader) return;
        if (direction == ItemTouchHelper.LEFT) {
            fragment.recallItem(item);
            return;
        }
        fragment.budgetAdapter.notifyItemChanged(position);
        Bundle bundle = new Bundle();
        bundle.putLong("id", item.id);
        if (item.type == 124 || item.type == 38) {
            ((BaseBudgetActivity) fragment.getActivity()).selectItem(5, bundle);
        } else if (item.type == 123 || item.type == 37) {
            ((BaseBudgetActivity) fragment.getActivity()).selectItem(4, bundle);
        }
    }
}
