/*
 * Applies and stores the night mode choice: a checked switch selects AppCompatDelegate mode 2
 * (always night) and an unchecked one selects mode 1 (never night). The choice is then saved as
 * pref_night_mode_on, committed and reported to the backup manager.
 */
package app.settings3;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import app.navigation.BaseFragment;
import app.settings.AppPreferences;

public final class NightModeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public NightModeToggleListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        BaseFragment fragment = this.fragment;
        fragment.getClass();
        // The mode is set before the preference write and again after it, with the same value both
        // times.
        if (isChecked) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        AppPreferences prefs = fragment.themeSettings;
        prefs.editor.putBoolean("pref_night_mode_on", isChecked);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
        if (isChecked) {
            com.zipoapps.premiumhelper.e_2.L.getClass();
            com.zipoapps.premiumhelper.e_2.a_2.a().e.getClass();
            AppCompatDelegate.setDefaultNightMode(2);
            return;
        }
        com.zipoapps.premiumhelper.e_2.L.getClass();
        com.zipoapps.premiumhelper.e_2.a_2.a().e.getClass();
        AppCompatDelegate.setDefaultNightMode(1);
    }
}
