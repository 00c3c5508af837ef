package app.payer.transactions;

import android.net.Uri;

/**
 * The payer list's export menu item, run once storage permission is granted: writes the list as
 * CSV into the app's files folder. Was RunnableTask kind 9 (stands nowhere); written as the payee
 * list's (app.actions.ExportAction).
 */
public final class PayerExportAction implements Runnable {
    public final PayerFragment fragment;

    public PayerExportAction(PayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.exportPayers(Uri.fromFile(fragment.requireContext().getFilesDir()), "payers.csv");
    }
}
