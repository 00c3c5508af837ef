/*
 * Checks a picked end date against the latest statement transaction date held by the activity. A
 * date earlier than that is rejected with an alert naming the latest date. An accepted date is
 * written to the end button, and the lists are rebuilt through loadStatementItems, which drops any
 * matches.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.dialogs.DatePickerFragment;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

final class EndDateSetListener implements DatePickerFragment.DateSelectListener {
    public final EndDateClickListener owner;

    EndDateSetListener(final EndDateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSelected(final Calendar date) {
        Log.v("DatePicker", date.getTimeInMillis() + "-" + owner.owner.latestDate);

        // Equal dates pass, so with latestDate 500 a pick of 500 is accepted while 400 is
        // rejected.
        if (date.getTimeInMillis() < owner.owner.latestDate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.owner);
            String param = owner.owner.getString(R.string.statDateErrorMin).replace("[xxdtexx]", DateFormatter.format(owner.owner.latestDate, owner.owner.settings.getDateFormat()));
            builder.setMessage(param);
            builder.setPositiveButton(owner.owner.getString(R.string.ok), new EndDateErrorOkListener());
            AlertDialog d = builder.create();
            d.show();
        } else {
            // Set before the reload so that loadStatementItems parses the new end date from this
            // button.
            owner.owner.endDateButton.setText(DateFormatter.format(date.getTimeInMillis(), owner.owner.settings.getDateFormat()));
            owner.owner.loadStatementItems();
        }
    }
}
