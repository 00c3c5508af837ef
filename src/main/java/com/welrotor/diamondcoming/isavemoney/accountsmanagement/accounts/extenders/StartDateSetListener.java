/*
 * Checks a picked start date against the earliest statement transaction date held by the activity.
 * A date later than that is rejected with an alert naming the earliest date, and the button is
 * left unchanged. An accepted date is written to the start button, and then the lists are rebuilt
 * from it, which drops any matches.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.dialogs.DatePickerFragment;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

final class StartDateSetListener implements DatePickerFragment.DateSelectListener {
    public final StartDateClickListener owner;

    StartDateSetListener(final StartDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(final Calendar calendar) {
        Log.v("DatePicker", calendar.getTimeInMillis() + "--" + owner.owner.earliestDate);

        // Equal dates pass, so with earliestDate 100 a pick of 100 is accepted while 150 is
        // rejected.
        if (calendar.getTimeInMillis() > owner.owner.earliestDate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner);
            String param = owner.owner.getString(R.string.statDateError).replace("[xxdtexx]", DateFormatter.format(owner.owner.earliestDate, owner.owner.settings.getDateFormat()));
            builder.setMessage(param);
            builder.setPositiveButton(owner.owner.getString(R.string.ok), new StartDateErrorOkListener());
            AlertDialog d = builder.create();
            d.show();
        } else {
            // The button text has to be set before loadStatementItems, because that method parses
            // the period from the buttons.
            owner.owner.startDateButton.setText(DateFormatter.format(calendar.getTimeInMillis(), owner.owner.settings.getDateFormat()));
            owner.owner.loadStatementItems();
        }
    }
}
