package expenseform;

import app.backup2.ExpenseRecord;
import app.labels.LabelEditDialog;
import app.labels.LabelPickerDialog;

/** A label made from the expense form's label picker is chosen at once, as if picked. */
public final class LabelSavedListener implements LabelEditDialog.OnLabelSavedListener {
    public final LabelPickerDialog.OnLabelChosenListener chooser;

    public LabelSavedListener(LabelPickerDialog.OnLabelChosenListener chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onLabelSaved(ExpenseRecord record) {
        chooser.onLabelSelected(record);
    }
}
