/*
 * Writes the switch state to pref_fingerprint_lock on each change. The edit is committed
 * synchronously, and only then is the backup manager told the data changed, so a later backup
 * includes the new value.
 */
package app.settings3;

import android.widget.CompoundButton;

import app.settings.AppPreferences;

/**
 * Stores the fingerprint lock switch, which the PIN prompt reads at start.
 */
public final class FingerprintLockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public FingerprintLockSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppPreferences prefs = fragment.themeSettings;
        prefs.editor.putBoolean("pref_fingerprint_lock", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
