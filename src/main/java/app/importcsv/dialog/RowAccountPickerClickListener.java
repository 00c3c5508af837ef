/*
 * Opens a sorted list of accounts for the transaction edit dialog and writes the chosen account
 * name into its account field. The list comes from the import context's activity or, when there is
 * no context, from the dialog's own activity.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class RowAccountPickerClickListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public RowAccountPickerClickListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        TransactionEditDialog transactionEditDialog = this.dialog;
        // Without an import session, the accounts come from the hosting activity.
        Object host = transactionEditDialog.importContext != null ? transactionEditDialog.importContext.activity : transactionEditDialog.getActivity();
        // If that host is null or is not a CSVEditActivity, the click does nothing and no list is
        // shown.
        if (!(host instanceof CSVEditActivity)) {
            return;
        }
        bundle.putParcelableArrayList("listItems", ((CSVEditActivity) host).accounts);
        bundle.putString("title", transactionEditDialog.getString(R.string.edit_account));
        bundle.putInt("cancelButton", R.string.cancel_button);
        transactionEditDialog.getContext();
        SortedListDialog listDialogNewInstance = SortedListDialog.newInstance(bundle);
        listDialogNewInstance.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle selected) {
                RowAccountPickerClickListener rowAccountPickerClickListener = RowAccountPickerClickListener.this;
                // Only the displayed value is stored; the account's key is not kept.
                rowAccountPickerClickListener.dialog.accountInput.setText(selected.getString("value"));
            }
        };
        listDialogNewInstance.show(transactionEditDialog.getChildFragmentManager(), "character_set");
    }
}
