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

import shared.main.app.screens.backup.BackupReminderCallback;
import shared.main.app.util.BackupHelper;

/**
 * Prompts the user to back up, showing how many days have passed since the last backup.
 */
public class BackupReminderDialog extends DialogFragment {
    public int daysSinceBackup;
    public Callback callback;

    /**
     * No-argument constructor for the framework's re-creation path; daysSinceBackup then stays 0
     * and callback stays null.
     */
    public BackupReminderDialog() {

    }

    @Override
    public void R(@Nullable Bundle savedInstanceState) {
        super.R(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_backup_reminder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView textView = view.findViewById(R.id.text_backup);
        // The [number] placeholder in the string resource is replaced with the day count, for
        // example 12 gives "12".
        String message = F(R.string.backup_reminder)
                .replace("[number]", Integer.toString(daysSinceBackup));
        textView.setText(message);

        final CheckBox checkBox = view.findViewById(R.id.dont_remind);

        View cancelButton = view.findViewById(R.id.cancel_backup);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                Save back up setting
                BackupReminderCallback reminderCallback = (BackupReminderCallback) callback;
                // The opt-out is saved only when checked; leaving it unchecked never clears an
                // earlier opt-out.
                if (checkBox.isChecked()) {
                    reminderCallback.fragment.settings.setDontRemindBackup(true);
                }
//                Dismiss this dialog fragment
                M0(false,false);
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
                    reminderCallback.fragment.settings.setDontRemindBackup(true);
                }

//                Sign in first when not signed in yet
                if(!BackupHelper.isSignedIn(reminderCallback.fragment.settings)){
                    // 18 is the request code that comes back with the sign-in result; the backup
                    // screen is not opened on this path.
                    BackupHelper.requestSignIn(reminderCallback.fragment.n(),reminderCallback.fragment.context,18);
                }else{
                    reminderCallback.fragment.contract.openScreen(155,null);
                }

                // Dismissed on both the sign-in and the backup-screen paths.
                M0(false,false);
            }
        });
    }

    public BackupReminderDialog(int daysSinceBackup) {
        this.daysSinceBackup = daysSinceBackup;

    }

    /**
     * Marker type; the handlers expect the instance to be a BackupReminderCallback.
     */
    public interface Callback {
    }
}
