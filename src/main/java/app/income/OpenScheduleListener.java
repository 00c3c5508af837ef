/*
 * Opens the reminder dialog over the fragment's current schedule and, when a schedule comes back,
 * stores it on the fragment and refreshes the recurring summary and description from it.
 */
package app.income;

import app.format.DateFormatter;

import app.backup2.ReminderSchedule;
import app.dialogs.ReminderDialog;

import android.view.View;
import android.widget.TextView;

public final class OpenScheduleListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public OpenScheduleListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        NewIncomeFragment fragment = this.fragment;
        ReminderSchedule reminderSchedule = fragment.transaction;
        ReminderDialog dialog = new ReminderDialog();
        // The dialog gets the fragment's schedule object itself, not a copy.
        dialog.settings = reminderSchedule;
        dialog.show(fragment.getChildFragmentManager(), "schedule");
        dialog.reminderListener = schedule -> {
            NewIncomeFragment target = fragment;
            target.transaction = schedule;
            TextView textView = target.recurringSummary;
            StringBuilder sb = new StringBuilder();
            // The summary reads "<date>; <time>", both taken from nextOccurred in the user's date
            // and time formats.
            sb.append(DateFormatter.formatDate(fragment.transaction.nextOccurred, fragment.preferences.getDateFormat()));
            sb.append("; ");
            sb.append(DateFormatter.formatTime(fragment.transaction.nextOccurred, fragment.preferences.getTimeFormat()));
            textView.setText(sb.toString());
            NewIncomeFragment labelTarget = fragment;
            labelTarget.recurringLabel.setText(labelTarget.transaction.describe(labelTarget.getContext()));
        };
    }
}
