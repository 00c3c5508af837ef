package app.budget.picker;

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
        FileShare.exportToNewFile(fragment.requireContext(), "daybook.csv", fragment::exportFile);
    }
}
