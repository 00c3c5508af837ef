package app.labels;

import app.access.AccessChecker;

import android.view.View;

/**
 * The label picker's buttons, by kind. Kind 1 (remove): hands a null label to the listener, which
 * clears the form's label. Kind 2 (add): asks the listener to open the label form. Kind 3
 * (premium): checks access with the hosting activity. The dialog closes after each.
 * Kinds 2 and 3 stood in app.budget.ui.TertiaryClickListener and app.transfer.ActionClickListener.
 */
public final class LabelPickerClickListener implements View.OnClickListener {
    public final LabelPickerDialog dialog;
    public final int kind;

    public LabelPickerClickListener(LabelPickerDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            if (dialog.listener != null) dialog.listener.onLabelSelected(null);
            dialog.dismiss();
        } else if (kind == 2) {
            if (dialog.listener != null) dialog.listener.onCreate();
            dialog.getDialog().cancel();
        } else {
            // The access check runs with the hosting activity before the dialog is cancelled.
            AccessChecker.check(dialog.getActivity(), "LabelPickerDialog");
            dialog.getDialog().cancel();
        }
    }
}
