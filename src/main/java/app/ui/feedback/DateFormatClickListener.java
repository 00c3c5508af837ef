/*
 * Click listener with two uses chosen by mode. Mode 0 runs a wrapped click listener and then calls
 * b(1) on the snackbar. Mode 1 opens an action list dialog on a fragment, passing a bundle of
 * arguments and a DelegatingCallback with code 7. Any other mode does nothing.
 */
package app.ui.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import app.settings3.SettingsFragment;
import app.time.TimeFormatHost;
import app.dialogs.ActionListDialog;
import app.permissions.DelegatingCallback;
import app.rewarded2.FragmentActionCallback;

public final class DateFormatClickListener implements View.OnClickListener {

    /**
     * Its type depends on mode: a Snackbar in mode 0 or a TimeFormatHost fragment in mode 1.
     */
    public final Object first;
    /**
     * Holds the wrapped click listener in mode 0 and the dialog arguments in mode 1.
     */
    public final Object second;
    public final int mode;

    public DateFormatClickListener(int mode, Object first, Object second) {

        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View v) {

        switch (mode) {

            case 0 :

                BaseTransientBottomBar bar = (Snackbar) first;
                bar.getClass();

                ((View.OnClickListener) second).onClick(v);
                bar.b(1);

                break;

            case 1 :

                Fragment fragment = (TimeFormatHost) first;

                fragment.getClass();
                Bundle bundle = (Bundle) second;

                ActionListDialog dialog = new ActionListDialog();

                dialog.setArguments(bundle);
                dialog.listener = new DelegatingCallback(fragment, 7);
                dialog.show(fragment.getChildFragmentManager(), "categoryPicker");

                break;

            // default (the settings' date format button) moved to app.settings3.PickerClickListener
        }
    }
}
