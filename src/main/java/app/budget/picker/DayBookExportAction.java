package app.budget.picker;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import share.FileShare;

/**
 * The day book's export menu item, run once storage permission is granted: writes the rows shown
 * as CSV into a new file of the downloads folder. Was DispatchAction kind 2 (stands nowhere); written as the
 * payer list's (app.payer.transactions.PayerExportAction).
 */
public final class DayBookExportAction implements Runnable {
    public final DayBookFragment fragment;

    public DayBookExportAction(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A new timestamped file in the downloads folder, as the transactions report's export makes it.
        try {
            File file = FileShare.createTimestampedFile(fragment.requireContext(), "daybook.csv");
            fragment.exportFile(Uri.fromFile(file), file.getAbsolutePath());
        } catch (IOException e) {
            Log.v("LogException", ": " + e.getMessage());
        }
    }
}
