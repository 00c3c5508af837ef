/*
 * Lets the user pick an expense category for the entry dialog from a sorted list, and records both
 * the name and the numeric id of the choice.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class CategoryPickerClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public CategoryPickerClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        EditEntryDialog editEntryDialog = this.dialog;
        // The list is the import activity's expenseCategories, which the save listener may extend
        // with category names it has not seen.
        bundle.putParcelableArrayList("listItems", ((CSVEditActivity) editEntryDialog.entryHolder.activity).expenseCategories);
        bundle.putString("title", editEntryDialog.getString(R.string.edit_category));
        bundle.putInt("cancelButton", R.string.cancel_button);
        editEntryDialog.getContext();
        SortedListDialog sortedListDialogNewInstance = SortedListDialog.newInstance(bundle);
        sortedListDialogNewInstance.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle selected) {
                CategoryPickerClickListener categoryPickerClickListener = CategoryPickerClickListener.this;
                // The long key is narrowed to int and stored as selectedId, which the sub-category
                // picker uses to filter its list; a key beyond the int range would wrap.
                categoryPickerClickListener.dialog.selectedId = (int) selected.getLong("key");
                categoryPickerClickListener.dialog.categoryInput.setText(selected.getString("value"));
            }
        };
        sortedListDialogNewInstance.show(editEntryDialog.getChildFragmentManager(), "character_set");
    }
}
