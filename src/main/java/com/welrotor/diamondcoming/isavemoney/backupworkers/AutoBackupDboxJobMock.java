/*
 * An AsyncTask that does no work: the constructor ignores its context and listener, and the
 * background step returns null. The listener it takes is AutoBackupDriveMock's callback type, not
 * the interface declared here.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import android.content.Context;
import android.os.AsyncTask;

public class AutoBackupDboxJobMock extends AsyncTask<Void, Void, Void> {

    public interface OnBackupCompleted {
        void onCompleted();
        void onFailed(String errorMessage);
    }

    public AutoBackupDboxJobMock(Context context, AutoBackupDriveMock.OnBackupCompleted listener) {
    }

    @Override
    public Void doInBackground(Void... voids) {
        return null;
    }
}
