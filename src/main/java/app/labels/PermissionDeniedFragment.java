package app.labels;

import app.backup2.ExpenseRecord;

import swipe.BudgetItem;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.os.Bundle;
import android.view.View;

/**
 * Taps on the labels list. On a row swiped open, its delete button confirms (the swipe callback
 * deletes the label) and its cancel button closes the row; a tap elsewhere on a row opens the
 * label form to edit that label, and the list is reread after a save.
 */
public final class PermissionDeniedFragment implements ItemClickListener {
    public final LabelsFragment fragment;
    public final SwipeTouchHelper<BudgetItem> swipeHelper;

    public PermissionDeniedFragment(LabelsFragment fragment, SwipeTouchHelper<BudgetItem> swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onItemClick(int position, View v) {
        if (v.getId() == R.id.labelRowDelete) {
            swipeHelper.onPrimaryAction();
        } else if (v.getId() == R.id.labelRowCancel) {
            swipeHelper.onSecondaryAction();
        } else if (position >= 0 && position < fragment.adapter.items.size()) {
            ExpenseRecord item = fragment.adapter.items.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", item.title);
            bundle.putInt("color", item.expenseId);
            bundle.putInt("id", (int) item.recordId);
            LabelEditDialog dialog = LabelEditDialog.newInstance(fragment.getContext(), bundle);
            dialog.listener = new LabelEditSaveHandler(this);
            dialog.show(fragment.getChildFragmentManager(), "labelForm");
        }
    }
}
