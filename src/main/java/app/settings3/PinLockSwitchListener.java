package app.settings3;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.pelrivel.pinprotect.EnablePinActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;

/**
 * The PIN lock switch: on opens the PIN set-up (its result comes back under request code 123);
 * off stores an empty PIN and says the lock is removed.
 */
public final class PinLockSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public PinLockSwitchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), EnablePinActivity.class), 123);
            return;
        }
        AppPreferences prefs = fragment.themeSettings;
        prefs.editor.putString("pref_pin_code", "");
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
        Toast.makeText(fragment.getActivity(), R.string.pin_lock_removed, Toast.LENGTH_LONG).show();
    }
}
