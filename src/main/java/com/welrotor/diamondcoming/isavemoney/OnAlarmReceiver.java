package com.welrotor.diamondcoming.isavemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/*
* Handles alarm calls and starts the reminder service
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    /* A tag used in LogCat to mark the messages recorded by the receiver. */

    private static final String LOG_TAG = OnAlarmReceiver.class.getCanonicalName();
    Context context;

    @Override
    public void onReceive(Context context, Intent unUsedIntent) {

        Log.d(LOG_TAG, "Received wake up from alarm manager.");
        this.context = context;

        Bundle bundle = unUsedIntent.getExtras();
        long schedule_id = bundle.getLong("schedule_identifier");

        AlarmScheduler.handleAlarm(this.context);

        Intent startServiceIntent = new Intent(context, ReminderService.class);
        startServiceIntent.putExtra("schedule_identifier", schedule_id);
        context.startService(startServiceIntent);
    }

}
