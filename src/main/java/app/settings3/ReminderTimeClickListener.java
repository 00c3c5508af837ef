/*
 * Opens a time picker, inside the lambda given to the hosting PermissionActivity's
 * runWithNotificationPermission, seeded with the shared reminder Calendar. The picked hour and
 * minute overwrite that Calendar in place. It is then saved, shown on the button and passed to the
 * reminder scheduler. Because the object is shared, later clicks start from the last picked time.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.dialogs.TimePickerFragment;
import app.format.DateFormatter;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;

/**
 * The daily reminder's time button: once notifications may be posted, a time picker; the picked
 * time is stored, shown on the button and the reminder scheduled at it.
 */
public final class ReminderTimeClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final Calendar time;

    public ReminderTimeClickListener(SettingsFragment fragment, Calendar time) {
        this.fragment = fragment;
        this.time = time;
    }

    @Override
    public void onClick(View view) {
        ((PermissionActivity) fragment.requireActivity()).runWithNotificationPermission(() -> {
            Bundle args = new Bundle();
            args.putLong("current_date", time.getTimeInMillis());
            TimePickerFragment picker = new TimePickerFragment();
            picker.setArguments(args);
            picker.timeListener = (hourOfDay, minute) -> {
                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                time.set(Calendar.MINUTE, minute);
                // Seconds are zeroed so the time falls on a whole minute; milliseconds are not
                // reset and keep their earlier value.
                time.set(Calendar.SECOND, 0);
                AppPreferences prefs = fragment.themeSettings;
                // The saved value is the Calendar's full epoch milliseconds, date included, not
                // only the time of day.
                prefs.editor.putLong("pref_reminder_time", time.getTimeInMillis());
                prefs.editor.commit();
                prefs.backupManager.dataChanged();
                fragment.reminderTimeButton.setText(DateFormatter.format(time.getTimeInMillis(), prefs.getTimeFormat()));
                ReminderScheduler.schedule(fragment.requireContext(), time);
            };
            picker.show(fragment.getChildFragmentManager(), "timePicker");
        });
    }
}
