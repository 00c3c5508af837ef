/*
 * Watches the destination-account spinner on the transfer form. Choosing the entry with id -1 sets
 * the spinner back to its first entry and forwards result code 26, with isCreate true and type 92,
 * to the form's back handler.
 */
package app.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import spinner.SpinnerItem;

public final class SecondSpinnerCreateListener implements AdapterView.OnItemSelectedListener {
    public final TransferFragment form;

    public SecondSpinnerCreateListener(TransferFragment form) {
        this.form = form;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SpinnerItem selectedItem = form.accountItems.get(position);
        if (selectedItem.id == -1) {
            form.toSpinner.setSelection(0);
            Bundle args = new Bundle();
            args.putBoolean("isCreate", true);
            // Type 92 differs from the 91 sent by the source spinner, so the handler can tell the
            // two requests apart.
            args.putInt("type", 92);
            form.backHandler.onFragmentResult(26, args);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
