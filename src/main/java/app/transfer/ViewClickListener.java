package app.transfer;

import android.view.View;

import app.accounts.TransferFragment;
import app.dialogs.ReminderDialog;
import app.format.DateFormatter;

/**
 * A view's click, by kind: 6 opens the schedule dialog on a recurring transfer's schedule and, on
 * confirm, keeps the new schedule and redraws its summary.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 6) {
            TransferFragment form = (TransferFragment) target;
            ReminderDialog dialog = new ReminderDialog();
            dialog.settings = form.schedule;
            dialog.reminderListener = schedule -> {
                form.schedule = schedule;
                form.summaryText.setText(DateFormatter.formatDate(schedule.nextOccurred, form.settings.getDateFormat())
                        + "; " + DateFormatter.formatTime(schedule.nextOccurred, form.settings.getTimeFormat()));
                form.scheduleText.setText(schedule.describe(form.requireContext()));
            };
            dialog.show(form.getChildFragmentManager(), "schedule");
        }
    }
}
