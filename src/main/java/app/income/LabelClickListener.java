package app.income;

import android.os.Bundle;
import android.view.View;

import app.labels.LabelPickerDialog;

/** The label button opens the label picker; removing is offered only when a label is set. */
public final class LabelClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public LabelClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // A labelId of -1 means no label is set.
        bundle.putBoolean("remove_label", fragment.labelId != -1);
        LabelPickerDialog dialog = LabelPickerDialog.newInstance(fragment.getContext(), bundle);
        dialog.listener = new LabelPickerListener(fragment);
        dialog.show(fragment.getChildFragmentManager(), "LabelPickerDialog");
    }
}
