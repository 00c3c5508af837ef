/*
 * Puts the name of the picked category into the title field.
 */
package expenseform;

import android.os.Bundle;

import app.dialogs.SortedListDialog;

public final class CategoryPickedListener implements SortedListDialog.SelectionListener {
    public final NewExpenseFragment form;

    public CategoryPickedListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onItemSelected(Bundle data) {
        // The long key is narrowed to int and used as an index into pendingItems, the same list
        // CategoryPickerListener hands to the dialog. An out-of-range key throws.
        var id = (int) data.getLong("key");
        form.titleField.setText(form.pendingItems.get(id).name);
    }
}
