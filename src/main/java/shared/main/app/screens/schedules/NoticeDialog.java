package shared.main.app.screens.schedules;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Written from its caller (SchedulesFragment.showDelayedDialog): tells the user that the due
 * recurring transactions are being recorded.
 */
public final class NoticeDialog {
    public final Context context;
    public AlertDialog dialog;

    public NoticeDialog(Context context) {
        this.context = context;
    }

    public void open() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.schedules_processing))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
