/*
 * Runs when the CSV export ends: it hides the fragment's progress bar, shown by exportPayees, and
 * then shares the written file.
 */
package app.payee;

import app.export.CsvExportTask;

import share.FileShare;

import android.view.View;

public final class ExportCallback implements CsvExportTask.ExportDoneListener {
    public final PayeeListFragment fragment;
    public final String fileName;

    public ExportCallback(PayeeListFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public final void onDone() {
        final PayeeListFragment f = fragment;
        View view = f.progressBar;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        // Skip the share if the fragment was detached while the export ran.
        if (f.getContext() == null || f.getActivity() == null) {
            return;
        }
        // The extension passed to the share call is taken from fileName, the same name that
        // exportPayees received.
        FileShare.shareFile(f.requireContext(), f.requireActivity(), fileName, FileShare.getFileExtension(fileName));
    }
}
