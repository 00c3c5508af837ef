/*
 * Opens a date picker for the reminder dialog, starting on the schedule's nextOccurred, and routes
 * the picked day back through DatePickedListener.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class PickDateClickListener implements View.OnClickListener {
    public final ReminderDialog dialog;

    public PickDateClickListener(ReminderDialog reminderDialog) {
        this.dialog = reminderDialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        ReminderDialog reminderDialog = this.dialog;
        bundle.putLong("current_date", reminderDialog.settings.nextOccurred);
        // For a schedule that is not yet enabled, the present instant becomes the lower bound, so
        // earlier days can't be picked; no upper bound is set.
        if (!reminderDialog.settings.enabled) {
            bundle.putLong("min_date", Calendar.getInstance().getTimeInMillis());
        }
        DatePickerFragment newInstance = DatePickerFragment.newInstance(bundle);
        newInstance.listener = new DatePickedListener(this);
        newInstance.show(reminderDialog.getFragmentManager(), "firstGoesOff");
    }
}
