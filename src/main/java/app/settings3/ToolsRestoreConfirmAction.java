package app.settings3;

import android.net.Uri;
import android.os.Bundle;

import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;

import app.backup.drive.DriveRestoreTask;

/**
 * The restore's confirmation (CallbackDispatcher named it app.actions.ConfirmAction): restores the
 * picked JSON backup through DriveRestoreTask, which hides the progress and reports when done.
 */
public final class ToolsRestoreConfirmAction implements ConfirmMsgDialog.ConfirmCallback {
    public final ToolsFragment fragment;
    public final Uri uri;

    public ToolsRestoreConfirmAction(ToolsFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onConfirm(Bundle bundle) {
        fragment.setProgressVisible(true);
        DriveRestoreTask task = new DriveRestoreTask();
        task.context = fragment.requireContext();
        task.fragment = fragment;
        task.execute(uri);
    }
}
