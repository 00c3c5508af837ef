package app.payer.transactions;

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
        FileShare.exportToNewFile(fragment.requireContext(), "payers.csv", fragment::exportPayers);
    }
}
