package lib.app.main.screens.dashboard;

import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import com.welrotor.diamondcoming.isavemoney.supports.BackupReminderDialog;

/** The dashboard behind the backup reminder: the dialog's buttons reach its settings and host. */
public final class BackupReminderCallback implements BackupReminderDialog.Callback {
    public final DashboardFragment fragment;

    public BackupReminderCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }
}
