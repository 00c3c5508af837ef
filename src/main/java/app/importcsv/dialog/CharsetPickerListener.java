/*
 * Opens a sorted list of the CSV edit activity's tags and writes the chosen entry's "value" string
 * into the edit dialog's label field.
 */
package app.importcsv.dialog;

import android.os.Bundle;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVEditActivity;

import app.dialogs.SortedListDialog;

public final class CharsetPickerListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public CharsetPickerListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        // Without an import session, the tags come from the hosting activity.
        Object host = dialog.importContext != null ? dialog.importContext.activity : dialog.getActivity();
        // Any other host, including null, ends the click without showing a list.
        if (!(host instanceof CSVEditActivity)) {
            return;
        }
        bundle.putParcelableArrayList("listItems", ((CSVEditActivity) host).tags);
        // The title is resolved to text here, while the cancel button is passed as a resource id
        // for the list dialog to resolve.
        bundle.putString("title", dialog.getString(2132017954));
        bundle.putInt("cancelButton", 2132017494);
        dialog.getContext();
        // This local shadows the dialog field, so the callback below reaches the edit dialog as
        // CharsetPickerListener.this.dialog.
        SortedListDialog dialog = SortedListDialog.newInstance(bundle);
        dialog.listener = new SortedListDialog.SelectionListener() {
            @Override
            public final void onItemSelected(Bundle bundle) {
                CharsetPickerListener.this.dialog.labelInput.setText(bundle.getString("value"));
            }
        };
        // Shown through the edit dialog's child fragment manager, so the list belongs to that
        // dialog rather than to the activity.
        dialog.show(this.dialog.getChildFragmentManager(), "character_set");
    }
}
