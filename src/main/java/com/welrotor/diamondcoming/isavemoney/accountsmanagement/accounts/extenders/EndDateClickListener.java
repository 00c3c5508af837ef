/*
 * Opens a date picker for the end of the period, seeded from the end button's text, and hands the
 * choice to an EndDateSetListener for validation.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

final class EndDateClickListener implements View.OnClickListener {
    public final CompleteReconciliationActivity owner;

    EndDateClickListener(final CompleteReconciliationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final Bundle args = new Bundle();
        // Each date picker passes its own negative position, here -3.
        args.putInt("position", -3);
        args.putLong("current_date", ValueUtils.parseDateMillis(owner.endDateButton.getText().toString(), owner.settings.getDateFormat()));
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(args);
        datePickerFragment.listener = new EndDateSetListener(this);
        datePickerFragment.show(owner.getSupportFragmentManager(), "end_date");
    }
}
