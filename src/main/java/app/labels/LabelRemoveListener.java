/*
 * Row tap handler for the label picker: it takes the tapped record out of the adapter list, hands
 * it to the listener if one is set and dismisses the dialog.
 */
package app.labels;

import app.backup2.ExpenseRecord;

import swipe.ItemClickListener;

import android.view.View;

public final class LabelRemoveListener implements  ItemClickListener {
    public final LabelPickerDialog dialog;

    public LabelRemoveListener(LabelPickerDialog dialogIn) {
        dialog=dialogIn;
    }

    @Override
    public void onItemClick(int position, View v) {
        // position indexes adapter.items, and remove returns the record at that index.
        ExpenseRecord item = dialog.adapter.items.remove(position);
        if (dialog.listener != null) dialog.listener.onLabelSelected(item);
        dialog.dismiss();
    }
}
