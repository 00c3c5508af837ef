/*
 * Plays the shared fade animation on the tapped view, then opens a sorted list dialog over the
 * fragment's budget items, with CategoryPickedCallback applying the pick.
 */
package app.income;

import app.dialogs.SortedListDialog;

import android.os.Bundle;
import android.view.View;

public final class CategoryPickerClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public CategoryPickerClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // fadeAnimator is static, so one animator is shared by every instance; setting a target
        // here retargets it for all callers.
        NewIncomeFragment.fadeAnimator.setTarget(view);
        NewIncomeFragment.fadeAnimator.start();
        NewIncomeFragment fragment = this.fragment;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("listItems", fragment.budgetItems);
        bundle.putInt("action", 89);
        fragment.getContext();
        SortedListDialog dialog = SortedListDialog.newInstance(bundle);
        dialog.listener = new CategoryPickedCallback(fragment);
        dialog.show(fragment.getChildFragmentManager(), "categoryPicker");
    }
}
