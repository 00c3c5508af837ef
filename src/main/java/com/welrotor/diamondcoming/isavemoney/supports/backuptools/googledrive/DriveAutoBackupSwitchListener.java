package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The automatic Drive backup switch: stores its state and names it on the switch.
 */
public final class DriveAutoBackupSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final GoogleDriveSyncActivity activity;

    public DriveAutoBackupSwitchListener(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences preferences = activity.themeSettings;
        SharedPreferences.Editor editor = preferences.editor;
        // Reads the switch itself, so the stored value follows autoSyncSwitch.
        editor.putBoolean("pref_turn_on_drive_auto", activity.autoSyncSwitch.isChecked());
        editor.commit();
        preferences.backupManager.dataChanged();
        activity.autoSyncSwitch.setText(preferences.preferences.getBoolean("pref_turn_on_drive_auto", false)
                ? R.string.drive_auto_sync_on : R.string.drive_auto_sync_off);
    }
}
