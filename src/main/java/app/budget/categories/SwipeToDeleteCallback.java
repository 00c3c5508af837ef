/*
 * Swipe rules for the item list of SelectCategoriesFragment: canSwipe refuses out-of-range
 * positions with a toast and items whose repeatCount2 is 3, and onSwiped removes the item at that
 * position from the adapter's list and notifies the adapter.
 */
package app.budget.categories;

import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.BudgetItem;
import swipe.SwipeTouchHelper.SwipeCallback2;

public final class SwipeToDeleteCallback implements SwipeCallback2<BudgetItem> {

	public final SelectCategoriesFragment fragment;

	public SwipeToDeleteCallback(SelectCategoriesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canSwipe(int position) {

		if ((position < 0) || (position >= fragment.adapter.items.size())) {
			Toast.makeText(fragment.getContext(), fragment.getText(R.string.err_invalid_item), Toast.LENGTH_LONG).show();
			return false;
		} else {
			return fragment.adapter.getItem(position).repeatCount2 != 3;
		}
	}

	@Override
	public void onSwiped(BudgetItem item, int position) {

		fragment.adapter.items.remove(position);
		fragment.adapter.notifyItemRemoved(position);
	}

}
