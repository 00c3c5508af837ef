/*
 * Does the background work behind reminder alarms. For schedule identifier 135 it sets the alarm
 * up again, records the run time, and walks the stored schedules; any schedule due within the next
 * three hours goes to a recurring-transaction processor, whose callbacks post notifications. It
 * then posts a daily reminder if 21 hours or more have passed since the last one, and stops
 * itself. The settings field is created in onHandleIntent and read by processDueTransactions,
 * showDailyReminder and showTransactionNotification. Each transaction uses its own notification
 * id, the daily reminder uses -2 and failures use 0.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.OnProcess;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ProcessRecurringTransaction;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;
import app.backup2.ReminderSchedule;
import app.db.ScheduleDao;
import app.settings.AppPreferences;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderService extends AlarmScheduler {
    AppPreferences settings;
    /**
     * Identifier read from the alarm intent; only 135 triggers work.
     */
    long scheduleId;
    public ReminderService() {
        super("ReminderService");
    }
    /**
     * Builds a processor for one due schedule and routes its success and failure callbacks to the
     * two notification methods below.
     */
    private void requestTransactionCheck(ReminderSchedule trans){
        ProcessRecurringTransaction processor = new ProcessRecurringTransaction(trans, getApplicationContext());
        processor.setListener(new OnProcess() {
            @Override
            public void OnNotify(ReminderSchedule transaction, String status, String identifier) {

                showTransactionNotification(transaction, status, identifier);
            }

            @Override
            public void OnNotifyFailed(String currency, ReminderSchedule transaction) {
                showTransactionFailure(currency, transaction);
            }
        });
    }
    private void showTransactionNotification(ReminderSchedule transaction, String status, String identifier){
        // An empty status means there is nothing to report; the notifications preference counts as
        // on when it was never set.
        if(!status.equals("")&&settings.preferences.getBoolean("pref_turn_on_notifications", true)) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            //go to transaction directly
            notificationIntent.putExtra("_id", transaction.id);
            //set notification flag
            notificationIntent.putExtra("NOTIFICATION", "recurring_transaction");
            // The transaction id serves as both request code and notification id, so each
            // transaction has its own notification, and FLAG_UPDATE_CURRENT refreshes the extras
            // of that transaction's existing PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), (int)transaction.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            Notification notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle(status)
                    .setContentText(identifier)
                    .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                    .setLargeIcon(bm)
                    .setContentIntent(contentIntent).build();

            notification.defaults |= Notification.DEFAULT_SOUND;
            // Hide the notification after its selected
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Send the notification.
            nm.notify((int)transaction.id, notification);
        }
    }
    private void processDueTransactions(){
        // commit writes synchronously, so the run time is stored before any schedule is read.
        settings.editor.putLong("pref_last_scheduler_run", Calendar.getInstance().getTimeInMillis()).commit();
        // Three hours ahead in milliseconds (10,800,000 ms): a schedule at now + 2 h or in the
        // past qualifies, while one at now + 4 h waits for a later run.
        long timeLimit = Calendar.getInstance().getTimeInMillis() + 1000*60*60*3;
        ScheduleDao repo = new ScheduleDao(getApplicationContext());
        ArrayList<ReminderSchedule> dueTrans = repo.getAll();
        if(dueTrans.size()>0){
            for(int i=0; i<dueTrans.size(); i++)
            {
                ReminderSchedule processTrans = dueTrans.get(i);
                if(processTrans!=null)
                {
                    long transautomaticdate = processTrans.nextOccurred;
                    // A zero marks a schedule with no next occurrence, which is skipped.
                    if(transautomaticdate!=0) {
                        if (transautomaticdate <= timeLimit) {
                            requestTransactionCheck(processTrans);
                        }
                    }
                }
            }
        }
        //confirm reminder
        if(settings.getLastReminderDateTime()+1000*60*60*24<=timeLimit)
        {
            // The condition is last + 86,400,000 ms <= now + 3 h, i.e. at least 21 hours since the
            // last reminder; a reminder at 08:00 allows the next from 05:00 the following day. The
            // time is saved even when preferences then suppress the notification.
            settings.setLastReminderDateTime(Calendar.getInstance().getTimeInMillis());
            showDailyReminder();
        }

        // The service stops after the work, whether or not anything was due.
        stopSelfSafely();
    }
    private void stopSelfSafely(){
        // Any exception from stopSelf is reported to Firebase crash reporting instead of
        // propagating.
        try{
            stopSelf();
        }
        catch (Exception ex){
            FirebaseCrash.report(ex);
        }
    }
    public void showDailyReminder(){

        // A set cancel flag suppresses the reminder, and this method does not clear it.
        if(!settings.preferences.getBoolean("pref_cancel_next_reminder", false)) {
            Log.v("ReminderService","Reminder on:"+settings.preferences.getBoolean("pref_turn_on_daily_reminder", true));
            if(settings.preferences.getBoolean("pref_turn_on_daily_reminder", true)) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(this, MainActivity.class);
                // -2 is used for the extra, the request code and the notification id, keeping the
                // daily reminder apart from transaction notifications.
                notificationIntent.putExtra("_id",-2);
                //set notification flag
                notificationIntent.putExtra("NOTIFICATION", "reminder");

                PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), -2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                Notification notification = new Notification.Builder(getApplicationContext())
                        .setContentTitle(getString(R.string.daily_reminder_title))
                        .setContentText(getString(R.string.daily_reminder_body))
                        .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                        .setLargeIcon(bm)
                        .setContentIntent(contentIntent).build();

                notification.defaults |= Notification.DEFAULT_SOUND;
                // Hide the notification after its selected
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // Send the notification.
                nm.notify(-2, notification);
            }
        }
    }
    @Override
    void onHandleIntent(Intent intent) {
        // settings must exist before processDueTransactions and the notification helpers read it.
        settings = new AppPreferences(getApplicationContext());
        // Expects extras on the intent; when the key is absent, getLong returns 0, which takes the
        // stop branch.
        scheduleId = intent.getExtras().getLong("schedule_identifier");

            Log.v("ReminderService","Doing work: "+scheduleId);
        if (scheduleId == 135) {
            // The alarm is set up again before processing, so the next run is queued even when
            // nothing is due.
            new ReminderScheduler(getApplicationContext()).schedule(135);
            processDueTransactions();
        }
        else
            stopSelfSafely();
    }
    public void showTransactionFailure(String currency, ReminderSchedule transaction) {
        // Type 0 appends the can't-save-income line and type 1 the can't-save-expense line; other
        // types append nothing.
        switch(transaction.transactionType){
            case 0:
                currency += "\n"+getString(R.string.cant_save_income);
                break;
            case 1:
                currency += "\n"+getString(R.string.cant_save_expense);
                break;
            default:
        }
        // Both branches below pass seconds to PeriodFormatter.formatDate; e.g. a nextOccurred of
        // 1,500,000,000,000 ms becomes 1,500,000,000.
        long timeNow = Calendar.getInstance().getTimeInMillis()/1000;
        long transactionDateTemp;
        if(transaction != null){
            if(transaction.nextOccurred != 0 ) {
                transactionDateTemp = transaction.nextOccurred / 1000;
            }
            else {
                // A zero nextOccurred falls back to the current time.
                transactionDateTemp = timeNow;
            }
        }
        else {
            transactionDateTemp = timeNow;
        }
        currency += "\n"+ PeriodFormatter.formatDate(transactionDateTemp,getApplicationContext());
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        //set notification flag
        notificationIntent.putExtra("NOTIFICATION", "recurring_transaction_fail");
        // Request code 0 and notification id 0 are shared by all failures, so a new failure
        // replaces the previous one.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Notification notification = new Notification.Builder(getApplicationContext())
                .setContentTitle(getString(R.string.fail_processing_transaction))
                .setContentText(currency)
                .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                .setLargeIcon(bm)
                .setContentIntent(contentIntent).setStyle(new Notification.BigTextStyle().bigText(currency)).build();

        notification.defaults |= Notification.DEFAULT_SOUND;
        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Send the notification.
        nm.notify(0, notification);
        AppPreferences pref = new AppPreferences(getApplicationContext());
        // Records the failure in preferences with commit, a synchronous write.
        pref.editor.putBoolean("pref_remind_missing_budget", true).commit();
    }
}
