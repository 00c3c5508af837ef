package app.budget.preferences;

import android.os.Bundle;
import android.view.View;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

/**
 * The date button of BudgetEditDialogFragment: a date picker within the budget's period; the date
 * picked becomes the dialog's date and shows on the button.
 */
public final class BudgetEditDateClickListener implements View.OnClickListener {
    public final BudgetEditDialogFragment dialog;

    public BudgetEditDateClickListener(BudgetEditDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(60, "action");
        bundle.putLong("current_date", dialog.calendar.getTimeInMillis());
        bundle.putLong("max_date", dialog.getMaxTimeMillis());
        bundle.putLong("min_date", dialog.getMinTimeMillis());
        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);
        datePicker.listener = calendar -> {
            dialog.calendar.setTimeInMillis(calendar.getTimeInMillis());
            DateButtonBinder.bindDate(dialog.getPreferences(), calendar.getTimeInMillis(), dialog.getDateButton());
        };
        datePicker.show(dialog.getChildFragmentManager(), "creation_date");
    }
}
