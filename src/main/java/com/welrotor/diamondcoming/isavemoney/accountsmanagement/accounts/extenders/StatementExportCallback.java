package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.util.FileDownloader;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The statement's CSV export, once a file is chosen: the file that the export function made
 * (exportUrl) is downloaded into it, then a toast. Without a chosen file or an export url nothing
 * happens. (app.contracts.CsvResultCallback 6 stands nowhere.)
 */
final class StatementExportCallback implements ActivityResultCallback<Uri> {
    public final NewStatementActivity activity;

    StatementExportCallback(NewStatementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri == null || activity.exportUrl == null) {
            return;
        }
        new FileDownloader().download(activity.exportUrl, uri, activity.getApplicationContext(),
                () -> Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.statement_share_success), Toast.LENGTH_SHORT).show());
    }
}
