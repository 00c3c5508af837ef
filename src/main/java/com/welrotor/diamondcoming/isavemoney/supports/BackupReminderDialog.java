/*
 * Shows a dialog saying how many days have passed since the last backup, with a checkbox to stop
 * future reminders, a cancel button and a backup-now button. Both buttons store the opt-out
 * preference when the checkbox is ticked and then dismiss. The backup button first shows the
 * upgrade prompt when access is not allowed, or otherwise asks the host activity to select item
 * 155. The caller constructs the dialog with the day count and must set callback, which both
 * buttons cast to BackupReminderCallback.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import app.access.AccessChecker;
import app.settings.AppPreferences;
import base.BaseBudgetActivity;
import lib.app.main.screens.dashboard.BackupReminderCallback;
import upgrade.BackgroundExecutor;

public class BackupReminderDialog extends DialogFragment {
    /**
     * Substituted into the message text when the view is created.
     */
    public int daysSinceBackup;
    /**
     * Must hold a BackupReminderCallback before any button is pressed, or the cast in the click
     * handlers throws a ClassCastException.
     */
    public Callback callback;

    /**
     * No-argument constructor for the framework's re-creation path; daysSinceBackup then stays 0
     * and callback stays null, so that copy closes at once in onCreate.
     */
    public BackupReminderDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restored instances are checked, so a fresh dialog whose callback is assigned after
        // construction still opens normally.
        if (savedInstanceState != null && callback == null) dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_backup_reminder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView textView = view.findViewById(R.id.text_backup);
        // String.replace substitutes every "[number]" token, so with 12 days each occurrence reads
        // "12".
        String message = getString(R.string.backup_reminder)
                .replace("[number]", Integer.toString(daysSinceBackup));
        textView.setText(message);

        final CheckBox checkBox = view.findViewById(R.id.dont_remind);

        View cancelButton = view.findViewById(R.id.cancel_backup);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                Save back up setting
                BackupReminderCallback reminderCallback = (BackupReminderCallback) callback;
                // The checkbox is read at click time. The flag is committed synchronously before
                // the backup service is notified, so the saved preference is already on disk when
                // it is told.
                if (checkBox.isChecked()) {
                    AppPreferences settings = reminderCallback.fragment.appPrefs;
                    settings.editor.putBoolean("pref_no_remind_backup", true);
                    settings.editor.commit();
                    settings.backupManager.dataChanged();
                }
//                Dismiss this dialog fragment
                dismiss();
            }
        });

        View okButton = view.findViewById(R.id.backup_now);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                Start the back up process
//                Save back up setting if user check the checkbox
                BackupReminderCallback reminderCallback = (BackupReminderCallback) callback;
                if (checkBox.isChecked()) {
                    AppPreferences settings = reminderCallback.fragment.appPrefs;
                    settings.editor.putBoolean("pref_no_remind_backup", true);
                    settings.editor.commit();
                    settings.backupManager.dataChanged();
                }

//                Sign in first when not signed in yet
                if(!AccessChecker.isAllowed()){
                    // When access is not allowed the backup does not start. Otherwise the host
                    // activity must be a BaseBudgetActivity, and it is asked to select item 155
                    // with no data.
                    BackgroundExecutor.promptUpgrade(reminderCallback.fragment.getActivity());
                }else{
                    ((BaseBudgetActivity) reminderCallback.fragment.getActivity()).selectItem(155,null);
                }

                dismiss();
            }
        });
    }

    /**
     * Constructor used by callers. It sets only the day count, so callback still has to be
     * assigned separately.
     */
    public BackupReminderDialog(int daysSinceBackup) {
        this.daysSinceBackup = daysSinceBackup;

    }

    /**
     * Declares no methods, and the field of this type is cast to BackupReminderCallback before
     * use.
     */
    public interface Callback {
    }
}
