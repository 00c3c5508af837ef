package app.accounts.ui;

import app.dialogs.DatePickerFragment;
import app.format.DateFormatter;

import java.util.Calendar;

/**
 * The date picked for a statement row goes into the row's calendar and onto its date button. Was
 * bluetooth.connect.CallbackDispatcher 10's onDateSelected.
 */
public final class RowDateSetListener implements DatePickerFragment.DateSelectListener {
    public final TransactionFormHolder holder;

    public RowDateSetListener(TransactionFormHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        // The day is cleared before year and month are set so a large current day does not roll
        // into the next month, e.g. 31 in a 30-day month.
        holder.calendar.set(Calendar.DATE, 0);
        holder.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        holder.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        holder.calendar.set(Calendar.DATE, calendar.get(Calendar.DAY_OF_MONTH));
        holder.dateButton.setText(DateFormatter.format(holder.calendar.getTimeInMillis(), holder.settings.getDateFormat()));
    }
}
