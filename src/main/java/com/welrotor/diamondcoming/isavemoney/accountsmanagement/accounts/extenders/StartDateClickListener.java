/*
 * Opens a date picker for the start of the period, seeded from the start button's text, and hands
 * the choice to a StartDateSetListener for validation.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

final class StartDateClickListener implements View.OnClickListener {
    public final CompleteReconciliationActivity owner;

    StartDateClickListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final Bundle args = new Bundle();
        args.putInt("position", -2);
        args.putLong("current_date", ValueUtils.parseDateMillis(owner.startDateButton.getText().toString(), owner.settings.getDateFormat()));
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(args);
        datePickerFragment.listener = new StartDateSetListener(this);
        // The "start_date" tag keeps this picker separate from the other date pickers in the
        // fragment manager.
        datePickerFragment.show(owner.getSupportFragmentManager(), "start_date");
    }
}
