/*
 * Hides the reminder list's trash view and saves "pref_delete_trash" as true. The value is
 * committed before dataChanged, so the backup service sees the stored value.
 */
package app.reminder;

import android.view.View;

import app.settings.AppPreferences;

public final class DeleteTrashClickListener implements View.OnClickListener {
    public final ReminderListFragment fragment;

    public DeleteTrashClickListener(ReminderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ReminderListFragment fragment = this.fragment;
        fragment.trashView.setVisibility(View.GONE);
        AppPreferences prefs = fragment.prefs;
        prefs.editor.putBoolean("pref_delete_trash", true);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }
}
