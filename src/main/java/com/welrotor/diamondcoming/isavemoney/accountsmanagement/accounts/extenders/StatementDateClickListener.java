package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.os.Bundle;
import android.view.View;

import app.accounts.ui.StatementDateListener;
import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

/**
 * The statement's date button: a date picker on the date the button shows. Was
 * app.ui.listeners.ActionClickListener 5.
 */
final class StatementDateClickListener implements View.OnClickListener {
    public final NewStatementActivity activity;

    StatementDateClickListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        // Position -1 is passed under the "position" key of the picker arguments.
        args.putInt("position", -1);
        // The picker opens on the date currently shown on the button, parsed with the user's date
        // format setting.
        args.putLong("current_date", ValueUtils.parseDateMillis(activity.dateButton.getText().toString(), activity.settings.getDateFormat()));
        DatePickerFragment datePickerDialog = DatePickerFragment.newInstance(args);
        datePickerDialog.listener = new StatementDateListener(activity);
        datePickerDialog.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
