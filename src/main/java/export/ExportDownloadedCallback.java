/*
 * Keeps the export's fragment and the downloaded file's path. When the download finishes, it
 * shares that file through FileShare, passing the extension read from the path.
 */
package export;

import app.util.FileDownloader;

import share.FileShare;

/**
 * The full export downloaded: shares the file, by its extension.
 */
public final class ExportDownloadedCallback implements FileDownloader.DownloadDoneListener {
    public final EndDateFragment fragment;
    public final String path;

    public ExportDownloadedCallback(EndDateFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onDone() {
        FileShare.shareFile(fragment.getContext(), fragment.getActivity(), path, FileShare.getFileExtension(path));
    }
}
