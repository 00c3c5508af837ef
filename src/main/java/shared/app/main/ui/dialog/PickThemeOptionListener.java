package shared.app.main.ui.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.settings.AppPreferences;

/** A theme button of the theme picker: stores its theme choice (0 to 3) and closes the picker. */
public final class PickThemeOptionListener implements View.OnClickListener {
    public final DialogFragment dialog;
    public final int choice;

    public PickThemeOptionListener(DialogFragment dialog, int choice) {
        this.dialog = dialog;
        this.choice = choice;
    }

    @Override
    public void onClick(View view) {
        new AppPreferences(dialog.requireContext()).setTheme(choice);
        dialog.dismiss();
    }
}
