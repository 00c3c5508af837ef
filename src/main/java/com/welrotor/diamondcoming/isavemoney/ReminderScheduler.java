package com.welrotor.diamondcoming.isavemoney;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Written from its callers (OnBootReceiver, ReminderService): sets the alarm that wakes
 * OnAlarmReceiver with the schedule's id ("schedule_identifier") three hours on, the span within
 * which ReminderService records what falls due; the service sets it again on each run.
 */
public class ReminderScheduler {
    final Context context;

    public ReminderScheduler(Context context) {
        this.context = context;
    }

    public void schedule(long scheduleId) {
        Intent intent = new Intent(context, OnAlarmReceiver.class);
        intent.putExtra("schedule_identifier", scheduleId);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (int) scheduleId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3 * AlarmManager.INTERVAL_HOUR, alarmIntent);
    }
}
