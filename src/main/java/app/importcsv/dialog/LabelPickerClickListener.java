/*
 * Shows a sorted list of the import activity's tags and puts the chosen tag's text into the label
 * field of the entry dialog.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;

import app.dialogs.SortedListDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

public final class LabelPickerClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public LabelPickerClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        EditEntryDialog dialog = this.dialog;
        // Tags are read through entryHolder's activity, so entryHolder must be set and must hold a
        // CSVEditActivity.
        bundle.putParcelableArrayList("listItems", ((CSVEditActivity) dialog.entryHolder.activity).tags);
        bundle.putString("title", dialog.getString(R.string.edit_label));
        bundle.putInt("cancelButton", R.string.cancel_button);
        dialog.getContext();
        SortedListDialog listDialog = SortedListDialog.newInstance(bundle);
        listDialog.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle selected) {
                // Only the value string is used; the item's key is ignored.
                LabelPickerClickListener.this.dialog.labelInput.setText(selected.getString("value"));
            }
        };
        listDialog.show(dialog.getChildFragmentManager(), "character_set");
    }
}
