/*
 * Finishes an export started by DayBookFragment.exportFile. onDone hides the fragment's progress
 * bar and then shares the exported file through FileShare, passing its name and the extension
 * taken from that name.
 */
package app.budget.picker;

import android.content.Context;
import android.view.View;

import app.export.CsvExportTask.ExportDoneListener;
import share.FileShare;

public final class ExportCallback implements ExportDoneListener {

	public final DayBookFragment fragment;

	public final String fileName;

	public ExportCallback(DayBookFragment fragment, String fileName) {
		this.fragment = fragment;
		this.fileName = fileName;
	}

	@Override
	public final void onDone() {
		DayBookFragment frag = fragment;
		// progressBar stays null until onCreateView has run.
		if (frag.progressBar != null) {
			frag.progressBar.setVisibility(View.GONE);
		}
		Context context = frag.getContext();
		// Skip the share if the fragment was detached while the export ran.
		if (context == null || frag.getActivity() == null) {
			return;
		}
		FileShare.shareFile(context, frag.getActivity(), fileName, FileShare.getFileExtension(fileName));
	}
}
