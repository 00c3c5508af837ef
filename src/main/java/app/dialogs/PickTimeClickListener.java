/*
 * Opens a TimePickerFragment for the reminder dialog with the schedule's nextOccurred as
 * "current_date", and wires TimePickedListener so the picked hour and minute are written back into
 * that schedule.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

public final class PickTimeClickListener implements View.OnClickListener {
    public final ReminderDialog dialog;

    public PickTimeClickListener(ReminderDialog reminderDialog) {
        this.dialog = reminderDialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        ReminderDialog reminderDialog = this.dialog;
        bundle.putLong("current_date", reminderDialog.settings.nextOccurred);
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(bundle);
        timePickerFragment.timeListener = new TimePickedListener(this);
        // Shown on the dialog's child fragment manager, unlike the date picker.
        timePickerFragment.show(reminderDialog.getChildFragmentManager(), "timePicker");
    }
}
