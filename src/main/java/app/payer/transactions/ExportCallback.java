/*
 * Runs when CsvExportTask reports completion: it hides the progress bar that exportPayers showed,
 * then shares the exported file, passing FileShare the name given at construction and the
 * extension derived from it.
 */
package app.payer.transactions;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.export.CsvExportTask;
import share.FileShare;

public final class ExportCallback implements CsvExportTask.ExportDoneListener {
    public final PayerFragment fragment;
    public final String fileName;

    public ExportCallback(PayerFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public final void onDone() {
        PayerFragment fragment = this.fragment;
        View progressBar = fragment.progressBar;
        // The bar is hidden before the detach check, so it never stays visible after an export
        // ends.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Skip the share if the fragment was detached while the export ran.
        Context context = fragment.getContext();
        FragmentActivity activity = fragment.getActivity();
        if (context == null || activity == null) {
            return;
        }
        String fileName = this.fileName;
        FileShare.shareFile(context, activity, fileName, FileShare.getFileExtension(fileName));
    }
}
