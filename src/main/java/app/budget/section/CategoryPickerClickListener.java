/*
 * When clicked, plays the shared slide animation on the tapped view and then opens a sorted list
 * dialog of the fragment's suggestions with action code 89. CategorySelectedListener receives the
 * choice.
 */
package app.budget.section;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;

public final class CategoryPickerClickListener implements View.OnClickListener {
    public final NewSectionFragment fragment;
    public CategoryPickerClickListener(NewSectionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v) {
        // slideAnimator is static, so every listener shares it and points it at the tapped view
        // each time.
        NewSectionFragment.slideAnimator.setTarget(v);
        NewSectionFragment.slideAnimator.start();
        NewSectionFragment f = this.fragment;
        Bundle dialogArgs = new Bundle();
        dialogArgs.putParcelableArrayList("listItems", f.suggestions);
        dialogArgs.putInt("action", 89);
        dialogArgs.putInt("cancelButton", R.string.budget);
        f.getContext();
        SortedListDialog dialog = SortedListDialog.newInstance(dialogArgs);
        dialog.listener = new CategorySelectedListener(f);
        dialog.show(f.getChildFragmentManager(), "categoryPicker");
    }
}
