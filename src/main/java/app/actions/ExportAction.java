package app.actions;

import app.payee.PayeeListFragment;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import share.FileShare;

/**
 * The payee list's export menu item, run once storage permission is granted: writes the list as
 * CSV into a new file of the downloads folder.
 */
public final class ExportAction implements Runnable {
    public final PayeeListFragment fragment;
    public final int kind;

    public ExportAction(PayeeListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A new timestamped file in the downloads folder, as the transactions report's export makes it.
        try {
            File file = FileShare.createTimestampedFile(fragment.requireContext(), "payees.csv");
            fragment.exportPayees(Uri.fromFile(file), file.getAbsolutePath());
        } catch (IOException e) {
            Log.v("LogException", ": " + e.getMessage());
        }
    }
}
