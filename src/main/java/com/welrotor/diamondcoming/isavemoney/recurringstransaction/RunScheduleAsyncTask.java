/*
 * Runs one JobProcess pass on an AsyncTask background thread, so the schedule processing and
 * reminder checks stay off the main thread. The constructor only keeps the context; the work
 * starts when the task is executed.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Runs Recurring Transactions in the Background
 *
 */

public class RunScheduleAsyncTask extends AsyncTask<Void, Void, Void> {


    public Context context;
    public RunScheduleAsyncTask(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager backupManager = new BackupManager(context);
        Log.v("RunScheduleAsyncTask", "RunScheduleAsyncTask");
    }

    @Override
    public Void doInBackground(Void[] voids) {
        Log.v("RunScheduleAsyncTask", "Run in background");
        // Returns null because no result is passed back to the caller.
        new JobProcess(context).execute();
        return null;
    }
}
