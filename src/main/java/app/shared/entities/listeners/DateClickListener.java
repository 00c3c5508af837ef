package app.shared.entities.listeners;

import android.view.View;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

/**
 * Written from its caller (TransferActivity): picks the transfer's date; the choice is kept
 * (transactionDate) and shown on the button.
 */
public final class DateClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public DateClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(activity.transactionDate);
        picker.listener = selected -> {
            activity.transactionDate.setTimeInMillis(selected.getTimeInMillis());
            DateButtonBinder.bindDate(activity.settings, activity.transactionDate.getTimeInMillis(), activity.creationDateButton);
        };
        picker.show(activity.getSupportFragmentManager(), "transfer_date");
    }
}
