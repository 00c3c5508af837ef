/*
 * Click listener whose behavior is chosen by mode. In mode 0 the click and its view go to
 * ViewBinder.onViewClicked, with target used as the ViewBinder and argument as the ClickAction.
 * Any other mode matches no case, so the click is ignored here.
 */
package app.ads2;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import app.camera.internal.DeferredAction;
import app.navigation.PermissionActivity;
import app.settings3.SettingsFragment;

import yads.ClickAction;
import yads.ViewBinder;

public final class ReminderTimeClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public final Object argument;

    public ReminderTimeClickListener(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
            ViewBinder.onViewClicked((ViewBinder) this.target, (ClickAction) this.argument, view);
            return;
            // default (the settings' reminder time button) moved to app.settings3.ReminderTimeClickListener
        }
    }
}
