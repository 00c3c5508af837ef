package export;

import app.util.FileDownloader;
import share.FileShare;

/**
 * When the exported file has downloaded (was core.sorting.SwipeActionListener's onDone), shares it
 * by its extension.
 */
public final class ExportDownloadedCallback implements FileDownloader.DownloadDoneListener {
    public final EndDateFragment fragment;
    public final String filePath;

    public ExportDownloadedCallback(EndDateFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void onDone() {
        FileShare.shareFile(fragment.getContext(), fragment.getActivity(), filePath, FileShare.getFileExtension(filePath));
    }
}
