/*
 * Background job that WorkManager runs through doWork, which processes due recurring schedules
 * with a ReminderWorker built on the context stored at construction.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.reminder.ReminderWorker;

public class RecurringTransactionWorker extends Worker {
    public final Context appContext;

    public RecurringTransactionWorker(Context paramContext, WorkerParameters paramWorkerParameters) {
        super(paramContext, paramWorkerParameters);
        appContext = paramContext;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        ReminderWorker reminderWorker = new ReminderWorker(appContext);
        reminderWorker.runDueSchedules();
        // Success is returned unconditionally, so WorkManager never retries a run that returns.
        return new ListenableWorker.Result.Success();
    }
}
