/*
 * Runs once a statement file has finished downloading and hands that file and its extension to
 * FileShare with the exporter's context and activity.
 */
package app.payee;

import app.util.FileDownloader;

import share.FileShare;

public final class ShareFileCallback implements FileDownloader.DownloadDoneListener {
    public final StatementExporter exporter;
    public final String fileName;

    public ShareFileCallback(StatementExporter exporter, String fileName) {
        this.exporter = exporter;
        this.fileName = fileName;
    }

    @Override
    public void onDone() {
        String file = fileName;
        FileShare.shareFile(exporter.context, exporter.fragment, file, FileShare.getFileExtension(file));
    }
}
