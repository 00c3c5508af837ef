/*
 * Saves the switch state as pref_display_suggestions through the settings fragment's preferences
 * editor. The commit writes it synchronously, and dataChanged then tells the backup manager that
 * the preferences changed.
 */
package app.settings3;

import android.widget.CompoundButton;

import app.settings.AppPreferences;

/**
 * Stores whether the forms suggest titles as they are typed.
 */
public final class SuggestionsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public SuggestionsToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppPreferences prefs = fragment.themeSettings;
        prefs.editor.putBoolean("pref_display_suggestions", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
