/*
 * Saves the notifications switch state as pref_turn_on_notifications on every toggle, commits it
 * and notifies the backup manager; the settings screen seeds the switch with true when the key is
 * absent.
 */
package app.settings3;

import android.widget.CompoundButton;

import app.settings.AppPreferences;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public NotificationToggleListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences prefs = this.fragment.themeSettings;
        prefs.editor.putBoolean("pref_turn_on_notifications", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
