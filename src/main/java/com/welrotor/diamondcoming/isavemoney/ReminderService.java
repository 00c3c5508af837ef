package com.welrotor.diamondcoming.isavemoney;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welrotor.diamondcoming.isavemoney.callbacks.TransactionCallback;
import com.welrotor.diamondcoming.isavemoney.domaines.RecurringTransaction;
import com.welrotor.diamondcoming.isavemoney.storage.TransactionRepository;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;
import java.util.Calendar;

public class ReminderService extends AlarmScheduler {
    AppPreferences settings;
    long scheduleId;
    public ReminderService() {
        super("ReminderService");
    }
    private void requestTransactionCheck(RecurringTransaction trans){
        TransactionProcessor processor = new TransactionProcessor(trans, getApplicationContext());
        processor.process(new TransactionCallback() {
            @Override
            public void onTransactionProcessed(RecurringTransaction transaction, String status, String identifier) {

                showTransactionNotification(transaction, status, identifier);
            }

            @Override
            public void onTransactionFailed(String currency, RecurringTransaction transaction) {
                showTransactionFailure(currency, transaction);
            }
        });
    }
    private void showTransactionNotification(RecurringTransaction transaction, String status, String identifier){
        if(!status.equals("")&&settings.isTransactionNotificationEnabled()) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, MainActivity.class);
            //go to transaction directly
            notificationIntent.putExtra("_id", transaction.id);
            //set notification flag
            notificationIntent.putExtra("NOTIFICATION", "recurring_transaction");
            PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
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
        settings.setLastRunTime(Calendar.getInstance().getTimeInMillis());
        long timeLimit = Calendar.getInstance().getTimeInMillis() + 1000*60*60*3;
        TransactionRepository repo = new TransactionRepository(getApplicationContext());
        ArrayList<RecurringTransaction> dueTrans = repo.getRecurringTransactions();
        if(dueTrans.size()>0){
            for(int i=0; i<dueTrans.size(); i++)
            {
                RecurringTransaction processTrans = dueTrans.get(i);
                if(processTrans!=null)
                {
                    Calendar transautomaticdate = processTrans.getNextDate();
                    if(transautomaticdate!=null) {
                        if (transautomaticdate.getTimeInMillis() <= timeLimit) {
                            requestTransactionCheck(processTrans);
                        }
                    }
                }
            }
        }
        //confirm reminder
        if(settings.getLastDailyReminderTime()+1000*60*60*24<=timeLimit)
        {
            settings.setLastDailyReminderTime(Calendar.getInstance().getTimeInMillis());
            showDailyReminder();
        }

        stopSelfSafely();
    }
    private void stopSelfSafely(){
        try{
            stopSelf();
        }
        catch (Exception ex){
            FirebaseCrash.report(ex);
        }
    }
    public void showDailyReminder(){

        if(!settings.isReminderSuppressed()) {
            Log.v("ReminderService","Reminder on:"+settings.isDailyReminderEnabled());
            if(settings.isDailyReminderEnabled()) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.putExtra("_id",-2);
                //set notification flag
                notificationIntent.putExtra("NOTIFICATION", "reminder");

                PendingIntent contentIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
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
        settings = new AppPreferences(getApplicationContext());
        scheduleId = intent.getExtras().getLong("schedule_identifier");

            Log.v("ReminderService","Doing work: "+scheduleId);
        if (scheduleId == 135) {
            new ReminderScheduler(getApplicationContext()).schedule(135);
            processDueTransactions();
        }
        else
            stopSelfSafely();
    }
    public void showTransactionFailure(String currency, RecurringTransaction transaction) {
        switch(transaction.type){
            case 0:
                currency += "\n"+getString(R.string.cant_save_income);
                break;
            case 1:
                currency += "\n"+getString(R.string.cant_save_expense);
                break;
            default:
        }
        long timeNow = Calendar.getInstance().getTimeInMillis()/1000;
        long transactionDateTemp;
        if(transaction != null){
            if(transaction.getNextDate() != null ) {
                transactionDateTemp = transaction.getNextDate().getTimeInMillis() / 1000;
            }
            else {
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
        pref.setTransactionFailed(true);
    }
}
