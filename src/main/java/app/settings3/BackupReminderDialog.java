/*
 * Shows a backup reminder whose message carries this.number, with a "don't remind" checkbox and
 * two buttons. Either button, when the box is ticked, stores pref_no_remind_backup as true in the
 * dashboard's AppPreferences, commits it and notifies the backup manager, then dismisses the
 * dialog. The backup button also opens the premium dialog when AccessChecker.hasAccess() is false,
 * and otherwise passes code 155 to the dashboard's backHandler. The creator must assign
 * settingsHost, whose delegate is cast to DashboardFragment, before either button is pressed.
 */
package app.settings3;

import util.BackgroundExecutor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import dashboard.DashboardFragment;
import app.settings.AppPreferences;
import app.workdb.adapters.DelegatingAdapter;
import access.AccessChecker;

public class BackupReminderDialog extends DialogFragment {

    /**
     * Count shown in the message; it stays 0 when the no-argument constructor is used.
     */
    public int number;
    /**
     * Assigned by the caller after construction, never by this class; both click handlers read its
     * delegate.
     */
    public DelegatingAdapter settingsHost;

    /**
     * Needed so the fragment framework can re-create the dialog; such a copy has number 0 and no
     * settingsHost.
     */
    public BackupReminderDialog() {
    }

    // A copy that the system re-creates has no settingsHost, so it closes.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && settingsHost == null) dismiss();
    }

    public BackupReminderDialog(int number) {
        this.number = number;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_remind_backup, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView videoTitle = (TextView) view.findViewById(R.id.textTitle);
        // The placeholder token is replaced by the decimal number, so with number 7 the message
        // shows "7" in its place.
        String message = getString(R.string.msg_remind_backup).replace("[xxnmberxx]", Integer.toString(this.number));
        videoTitle.setText(message);
        CheckBox rateOk = (CheckBox) view.findViewById(R.id.dontRemindSwitch);
        view.findViewById(R.id.button_backup_remind_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                DelegatingAdapter adapter = BackupReminderDialog.this.settingsHost;
                // Ticked means the user chose not to be reminded again; unticked leaves the stored
                // flag as it was.
                if (rateOk.isChecked()) {
                    AppPreferences prefs = ((DashboardFragment) adapter.delegate).settings;
                    prefs.editor.putBoolean("pref_no_remind_backup", true);
                    prefs.editor.commit();
                    prefs.backupManager.dataChanged();
                } else {
                    adapter.getClass();
                }
                BackupReminderDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.button_backup_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                DelegatingAdapter adapter = BackupReminderDialog.this.settingsHost;
                boolean isDontRemind = rateOk.isChecked();
                DashboardFragment dashboard = (DashboardFragment) adapter.delegate;
                if (isDontRemind) {
                    AppPreferences prefs = dashboard.settings;
                    prefs.editor.putBoolean("pref_no_remind_backup", true);
                    prefs.editor.commit();
                    prefs.backupManager.dataChanged();
                }
                // Without access the backup is not started and the premium dialog is shown
                // instead; the flag above is saved either way.
                if (!AccessChecker.hasAccess()) {
                    BackgroundExecutor.showPremiumDialog(dashboard.getActivity());
                } else {
                    dashboard.backHandler.onFragmentResult(155, null);
                }
                BackupReminderDialog.this.dismiss();
            }
        });
    }
}
