package app.settings3;

import android.os.Bundle;
import android.view.View;

import app.dialogs.ActionListDialog;

/**
 * Opens a settings list picker (currency, date format) described by the bundle's items, title and
 * action; the choice comes back through onSaveState.
 */
public final class PickerClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final Bundle arguments;
    public final String tag;

    public PickerClickListener(SettingsFragment fragment, Bundle arguments, String tag) {
        this.fragment = fragment;
        this.arguments = arguments;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        ActionListDialog dialog = new ActionListDialog();
        dialog.setArguments(arguments);
        dialog.listener = new SettingsPickCallback(fragment);
        dialog.show(fragment.getChildFragmentManager(), tag);
    }
}
