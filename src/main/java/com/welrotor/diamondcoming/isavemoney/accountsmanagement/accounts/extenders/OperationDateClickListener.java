/*
 * Opens a date picker for the operation date, seeded with the date parsed from the button's
 * current text, and attaches an OperationDateSetListener to receive the choice.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

final class OperationDateClickListener implements View.OnClickListener {
    public final CompleteReconciliationActivity owner;

    OperationDateClickListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final Bundle args = new Bundle();
        // The three date pickers pass -1, -2 and -3 as the position argument.
        args.putInt("position", -1);
        args.putLong("current_date", ValueUtils.parseDateMillis(owner.operationDateButton.getText().toString(), owner.settings.getDateFormat()));
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(args);
        datePickerFragment.listener = new OperationDateSetListener(this);
        // The fragment tag "operationDate" tells this picker apart from the start_date and
        // end_date pickers in the fragment manager.
        datePickerFragment.show(owner.getSupportFragmentManager(), "operationDate");
    }
}
