package app.settings3;

import android.os.Bundle;
import android.view.View;

import app.importcsv.dialog.TimeFormatPickerDialog;

/**
 * Opens the 12/24-hour picker; once a format is stored, the reminder texts are shown in it.
 */
public final class TimeFormatClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public TimeFormatClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TimeFormatPickerDialog dialog = new TimeFormatPickerDialog();
        dialog.setArguments(new Bundle());
        dialog.setListener(fragment::updateReminderText);
        dialog.show(fragment.getChildFragmentManager(), "timeFormatPicker");
    }
}
