package drivebackup;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupDriveWorker;
import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupResultCallback;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveSignInTask;

/**
 * Runs the Drive backup of a BackupDriveWorker when one is due: signs in, finds the backup folder
 * and uploads, and BackupResultCallback completes the work. When none is due the work ends at once.
 */
public final class BackupResolver implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {
    public final BackupDriveWorker worker;
    public final boolean autoBackup;

    public BackupResolver(BackupDriveWorker worker, boolean autoBackup) {
        this.worker = worker;
        this.autoBackup = autoBackup;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        if (autoBackup) {
            DriveSignInTask task = new DriveSignInTask();
            task.context = worker.context;
            task.callback = new BackupResultCallback(worker, completer);
            task.execute();
            return task;
        }
        completer.set(ListenableWorker.Result.success());
        return null;
    }
}
