package app.budget.dialog.cloud.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's install button: the companion app's store page (its web page when no store app is there). */
public class InstallAppClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public InstallAppClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String id = "com.welrotor.diamondcoming.isavemoneygo";
        try {
            dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
