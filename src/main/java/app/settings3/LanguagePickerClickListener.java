/*
 * On each click opens an ActionListDialog under the settings fragment's child fragment manager,
 * tagged "languagePicker", using the bundle SettingsFragment built (items, title, action 177) and
 * a SettingsPickCallback on the fragment as its listener.
 */
package app.settings3;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialogs.ActionListDialog;

public final class LanguagePickerClickListener implements View.OnClickListener {
    /**
     * The same Bundle instance is handed to every dialog this listener opens.
     */
    public final Bundle arguments;
    public final SettingsFragment fragment;

    public LanguagePickerClickListener(final SettingsFragment fragment, final Bundle bundle) {
        this.fragment = fragment;
        this.arguments = bundle;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        fragment.getClass();
        Bundle desc = this.arguments;
        ActionListDialog dialog = new ActionListDialog();
        dialog.setArguments(desc);
        dialog.listener = new SettingsPickCallback(this.fragment);
        dialog.show(fragment.getChildFragmentManager(), "languagePicker");
    }
}
