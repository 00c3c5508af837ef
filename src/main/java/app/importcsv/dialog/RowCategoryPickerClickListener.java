/*
 * Opens a sorted list of categories for the transaction edit dialog and copies the chosen name
 * into its category field. The host activity is found the same way as in the row account picker.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class RowCategoryPickerClickListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public RowCategoryPickerClickListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        TransactionEditDialog transactionEditDialog = this.dialog;
        // Without an import session, the categories come from the hosting activity.
        Object host = transactionEditDialog.importContext != null ? transactionEditDialog.importContext.activity : transactionEditDialog.getActivity();
        // A host that is null or not a CSVEditActivity ends the click without showing anything.
        if (!(host instanceof CSVEditActivity)) {
            return;
        }
        // This picker lists incomeCategories, while the entry dialog's category picker lists
        // expenseCategories.
        bundle.putParcelableArrayList("listItems", ((CSVEditActivity) host).incomeCategories);
        bundle.putString("title", transactionEditDialog.getString(R.string.edit_category));
        bundle.putInt("cancelButton", R.string.cancel_button);
        transactionEditDialog.getContext();
        SortedListDialog listDialogNewInstance = SortedListDialog.newInstance(bundle);
        listDialogNewInstance.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle selected) {
                RowCategoryPickerClickListener rowCategoryPickerClickListener = RowCategoryPickerClickListener.this;
                // No category id is recorded here; the dialog keeps only the name.
                rowCategoryPickerClickListener.dialog.categoryInput.setText(selected.getString("value"));
            }
        };
        listDialogNewInstance.show(transactionEditDialog.getChildFragmentManager(), "character_set");
    }
}
