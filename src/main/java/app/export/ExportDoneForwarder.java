/*
 * Passes the file-download completion on to the ExportDoneListener held by the CsvExportTask that
 * started the download.
 */
package app.export;

import app.util.FileDownloader;

/** Forwards a {@link FileDownloader.DownloadDoneListener} callback to the task's listener. */
public final class ExportDoneForwarder implements FileDownloader.DownloadDoneListener {

    public final CsvExportTask task;

    public ExportDoneForwarder(CsvExportTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        task.listener.onDone();
    }
}
