package com.welrotor.diamondcoming.isavemoney;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.reminder.ReminderWorker;

/**
 * Started by MainActivity a few seconds after it starts (action RECURRENT_TRANSACTION_SERVICE):
 * records the recurring transactions that have come due, off the main thread, then stops.
 */
public class RecurrentTransactionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            new ReminderWorker(getApplicationContext()).runDueSchedules();
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
