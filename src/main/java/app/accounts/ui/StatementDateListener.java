/*
 * Receives the date chosen in the date picker for a new statement. It passes that date as epoch
 * milliseconds to DateButtonBinder, which shows it on the activity's date button using the
 * activity's settings.
 */
package app.accounts.ui;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity;

import java.util.Calendar;

public final class StatementDateListener implements DatePickerFragment.DateSelectListener {
    public final NewStatementActivity activity;

    public StatementDateListener(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        DateButtonBinder.bindDate(
                activity.settings,
                calendar.getTimeInMillis(),
                activity.dateButton
        );
    }
}
