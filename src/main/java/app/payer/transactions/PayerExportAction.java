package app.payer.transactions;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import share.FileShare;

/**
 * The payer list's export menu item, run once storage permission is granted: writes the list as
 * CSV into a new file of the downloads folder. Was RunnableTask kind 9 (stands nowhere); written as the payee
 * list's (app.actions.ExportAction).
 */
public final class PayerExportAction implements Runnable {
    public final PayerFragment fragment;

    public PayerExportAction(PayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A new timestamped file in the downloads folder, as the transactions report's export makes it.
        try {
            File file = FileShare.createTimestampedFile(fragment.requireContext(), "payers.csv");
            fragment.exportPayers(Uri.fromFile(file), file.getAbsolutePath());
        } catch (IOException e) {
            Log.v("LogException", ": " + e.getMessage());
        }
    }
}
