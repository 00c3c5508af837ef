/*
 * Writes the settings switch state straight into pref_no_remind_backup on every toggle, commits it
 * and notifies the backup manager; the reminder dialog writes the same key, but only ever as true.
 */
package app.settings3;

import android.widget.CompoundButton;

import app.settings.AppPreferences;

public final class BackupReminderToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public BackupReminderToggleListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences prefs = this.fragment.themeSettings;
        prefs.editor.putBoolean("pref_no_remind_backup", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
