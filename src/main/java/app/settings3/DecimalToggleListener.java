/*
 * Saves the switch state as pref_display_decimal on every toggle, commits it and notifies the
 * backup manager; SettingsFragment seeds the switch from isDisplayDecimal() before attaching this
 * listener.
 */
package app.settings3;

import android.widget.CompoundButton;

import app.settings.AppPreferences;

public final class DecimalToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public DecimalToggleListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppPreferences prefs = this.fragment.themeSettings;
        prefs.editor.putBoolean("pref_display_decimal", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
