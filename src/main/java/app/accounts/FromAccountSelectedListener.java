/*
 * Watches the source-account spinner on the transfer form. Picking the entry whose id is -1 sets
 * the spinner back to its first entry and forwards result code 26, with isCreate true and type 91,
 * to the form's back handler.
 */
package app.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import spinner.SpinnerItem;

public final class FromAccountSelectedListener implements AdapterView.OnItemSelectedListener {
    public final TransferFragment form;

    public FromAccountSelectedListener(TransferFragment form) {
        this.form = form;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the form's item list, so that list must be in the same order as the
        // spinner's entries.
        SpinnerItem selectedItem = form.accountItems.get(position);
        if (selectedItem.id == -1) {
            // Moving back to position 0 keeps the id -1 entry from staying selected.
            form.fromSpinner.setSelection(0);
            Bundle args = new Bundle();
            args.putBoolean("isCreate", true);
            args.putInt("type", 91);
            form.backHandler.onFragmentResult(26, args);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}
