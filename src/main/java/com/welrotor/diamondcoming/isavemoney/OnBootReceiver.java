/*
 * On each broadcast it receives, logs the event, builds a ReminderScheduler from the delivered
 * context and calls schedule with 135L, so the reminders are set up again without any other step.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.util.Log;

/*
* Every time the phone is booted, the reminder schedule is set again
 */
public class OnBootReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = ComponentInfo.class.getCanonicalName();

    @Override
    public void onReceive(Context unUsedContext, Intent unUsedIntent) {

        Log.d(LOG_TAG, "Received boot up  OnBootReceiver.");

        ReminderScheduler scheduler = new ReminderScheduler (unUsedContext);
        scheduler.schedule(135L);

    }

}
