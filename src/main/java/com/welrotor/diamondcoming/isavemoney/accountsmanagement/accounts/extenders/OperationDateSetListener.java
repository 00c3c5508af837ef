/*
 * Receives the date picked for the operation date and writes it to the activity's operation date
 * button through DateButtonBinder, reaching the activity through the click listener that created
 * it.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.widget.Button;

import java.util.Calendar;

final class OperationDateSetListener implements DatePickerFragment.DateSelectListener {
    public final OperationDateClickListener owner;

    OperationDateSetListener(final OperationDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(final Calendar calendar) {
        // No range check applies here, unlike the start and end pickers; any date is accepted.
        Button button = owner.owner.operationDateButton;
        DateButtonBinder.bindDate(owner.owner.settings, calendar.getTimeInMillis(), button);
    }
}
