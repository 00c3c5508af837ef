package app.budget.picker;

import android.net.Uri;

/**
 * The day book's export menu item, run once storage permission is granted: writes the rows shown
 * as CSV into the app's files folder. Was DispatchAction kind 2 (stands nowhere); written as the
 * payer list's (app.payer.transactions.PayerExportAction).
 */
public final class DayBookExportAction implements Runnable {
    public final DayBookFragment fragment;

    public DayBookExportAction(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.exportFile(Uri.fromFile(fragment.requireContext().getFilesDir()), "daybook.csv");
    }
}
