package app.budget.section;

import android.os.Bundle;

import app.dialogs.SortedListDialog;

/**
 * Fills the category field from the row the user picks in the sorted list dialog.
 */
public final class CategorySelectedListener implements SortedListDialog.SelectionListener {

    public final NewSectionFragment section;

    public CategorySelectedListener(NewSectionFragment section) {
        this.section = section;
    }

    @Override
    public final void onItemSelected(Bundle result) {
        /*
         * The dialog encodes the selected item index under "key".
         * Retrieve it, put the matching suggestion's name into the input field, and clear any error.
         */
        int pos = (int) result.getLong("key");

        section.categoryInput.setText(section.suggestions.get(pos).name);

        section.categoryInput.setError(null);
    }
}
