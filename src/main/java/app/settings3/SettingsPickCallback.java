package app.settings3;

import android.os.Bundle;

import app.permissions2.BundleCallback;

/**
 * Hands a settings picker's choice (its action code and the picked position) to the settings
 * screen, which routes it in onSaveState.
 */
public final class SettingsPickCallback implements BundleCallback {
    public final SettingsFragment fragment;

    public SettingsPickCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Bundle result) {
        fragment.onSaveState(result);
    }
}
