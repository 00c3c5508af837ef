/*
 * Fills the title field from the picked category, clears its error and hides the view with that
 * id.
 */
package app.income;

import app.dialogs.SortedListDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class CategoryPickedCallback implements SortedListDialog.SelectionListener {
    public final NewIncomeFragment fragment;

    public CategoryPickedCallback(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(Bundle bundle) {
        // The long under key is used as an index into budgetItems, so the list must still match
        // the one the dialog showed; an out-of-range index throws.
        int position = (int) bundle.getLong("key");
        NewIncomeFragment fragment = this.fragment;
        fragment.titleInput.setText(fragment.budgetItems.get(position).name);
        fragment.titleInput.setError(null);
        ((TextView) fragment.rootView.findViewById(2131363665)).setVisibility(View.GONE);
    }
}
