package app.actions;

import app.payee.PayeeListFragment;

import android.net.Uri;

/**
 * The payee list's export menu item, run once storage permission is granted: writes the list as
 * CSV into the app's files folder.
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
        fragment.exportPayees(Uri.fromFile(fragment.requireContext().getFilesDir()), "payees.csv");
    }
}
