package callbacks;

import app.util.FileDownloader;

import com.welrotor.diamondcoming.isavemoney.supports.ExportBudgetActivity;

import share.FileShare;

/**
 * When the budget report has downloaded, shares the file through FileShare, by its extension.
 */
public final class DownloadedFileCallback implements FileDownloader.DownloadDoneListener {
    public final ExportBudgetActivity activity;
    public final String filePath;

    public DownloadedFileCallback(ExportBudgetActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onDone() {
        FileShare.shareFile(activity.getApplicationContext(), activity, filePath, FileShare.getFileExtension(filePath));
    }
}
