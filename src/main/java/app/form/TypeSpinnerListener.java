/*
 * Shows or hides the credit-limit and saving-goal sections of the account form to match the
 * category chosen in the type spinner, with at most one of them visible.
 */
package app.form;

import android.view.View;
import android.widget.AdapterView;

public final class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AccountFormFragment fragment;

    public TypeSpinnerListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Clearing the selection leaves both sections as they are.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
        AccountFormFragment f = this.fragment;
        // The position indexes f.categories, so that list must be in the spinner's order; e.g.
        // picking an item whose id is 6 shows only the credit-limit section.
        int typeId = f.categories.get(position).id;
        // An id of -1 only moves the spinner back to the first item, and the sections keep their
        // state.
        if (typeId == -1) {
            // Only when not there yet: a spinner that re-reports its selection on every
            // setSelection (as under Robolectric) would otherwise loop.
            if (f.categorySpinner.getSelectedItemPosition() != 0) f.categorySpinner.setSelection(0);
        } else if (typeId == 1 || typeId == 6) {
            f.creditLimitLayout.setVisibility(View.VISIBLE);
            f.savingGoalLayout.setVisibility(View.GONE);
        } else if (typeId == 2 || typeId == 3) {
            f.creditLimitLayout.setVisibility(View.GONE);
            f.savingGoalLayout.setVisibility(View.VISIBLE);
        } else {
            f.creditLimitLayout.setVisibility(View.GONE);
            f.savingGoalLayout.setVisibility(View.GONE);
        }
    }
}
