/*
 * When a file download finishes, shares the file named by the stored label through the share
 * helper. The file extension passed along is derived from that same label.
 */
package app.accounts;

import app.util.FileDownloader;

import share.FileShare;

public final class ExportActionListener implements FileDownloader.DownloadDoneListener {
    public final TransactionListFragment fragment;
    public final String label;

    public ExportActionListener(TransactionListFragment fragment, String label) {
        this.fragment = fragment;
        this.label = label;
    }
    @Override
    public final void onDone() {
        FileShare.shareFile(fragment.getContext(), fragment.getActivity(), label, FileShare.getFileExtension(label));
    }
}
