/*
 * Opens a sorted-list dialog over the form's pending items and routes the user's pick to
 * CategoryPickedListener.
 */
package expenseform;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

public final class CategoryPickerListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CategoryPickerListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        // loadingAnimator is static, so it is shared by every form instance and is retargeted to
        // the clicked view on each click.
        NewExpenseFragment.loadingAnimator.setTarget(view);
        NewExpenseFragment.loadingAnimator.start();
        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", form.pendingItems);
        args.putInt("action", 89);
        form.getContext();
        SortedListDialog dialog = SortedListDialog.newInstance(args);
        // The chosen key is read back as an index into form.pendingItems, so that list must not
        // change while the dialog is open.
        dialog.selectionListener = new CategoryPickedListener(form);
        dialog.show(form.getChildFragmentManager(), "categoryPicker");
    }
}
