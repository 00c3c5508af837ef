package app.actions;

import app.payee.PayeeListFragment;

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
        FileShare.exportToNewFile(fragment.requireContext(), "payees.csv", fragment::exportPayees);
    }
}
