/*
 * Posts a status-bar notification that opens an activity when tapped. One overload takes a ready
 * Intent; the other builds an Intent for MainActivity, or for RecurringTnxActivity when the id is
 * -1, and attaches the id and text as extras. Both wrap the intent in an immutable PendingIntent
 * keyed by the notification id. From Android O on they post through NotificationCompat, and on
 * older versions through the platform builder with the default sound. Every path cancels the
 * notification when it is tapped.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.RecurringTnxActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotifyUser {
        /**
         * Both fireNotification overloads read this field. The no-argument constructor leaves it
         * null, so only instances built with a context can post.
         */
        public Context context;

        public NotifyUser(){

    }

    public NotifyUser(Context context){
        this.context = context;
    }

    public void fireNotification(int notificationId, String title, String ticker, Intent intent){
        // The notification id is the request code, so each notification keeps its own intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The launcher icon is decoded into a bitmap and used as the large icon on both paths.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // From Android O on, a notification must name a channel, so this path passes the id string
        // budget_101 and uses a big-text style so the whole ticker shows when expanded.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            CharSequence name = context.getString(R.string.channel_name);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context, "budget_101");
            mBuilder.setSmallIcon(R.drawable.ic_attach_money_black_24dp);
            mBuilder.setLargeIcon(icon);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(ticker);
            NotificationCompat.BigTextStyle bigText  = new NotificationCompat.BigTextStyle();
            bigText.bigText(ticker);
            mBuilder.setStyle(bigText);
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);
            // Posting again with the same id replaces the earlier notification instead of adding a
            // new one.
            notificationManager.notify( notificationId, mBuilder.build());
        } else {
            // Below O the platform builder is used, and sound and auto-cancel are set on the built
            // notification's bit fields.
            android.app.Notification notify = new android.app.Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(ticker)
                    .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                    .setLargeIcon(icon)
                    .setContentIntent(contentIntent).build();
            notify.defaults |= android.app.Notification.DEFAULT_SOUND;
            notify.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify((int) notificationId, notify);
        }
    }

    public void fireNotification(int notificationId, String title, String ticker, String contentText){
        Intent intent = new Intent(context, MainActivity.class);
        // An id of -1 opens RecurringTnxActivity instead of MainActivity; -1 is then also the
        // request code and the id of the posted notification.
        if (notificationId == -1) {
            intent = new Intent(context, RecurringTnxActivity.class);
        }
        // Both targets receive the id, the contentText under NOTIFICATION, and failed_transactions
        // set to true. contentText is not shown in the notification itself, whose text is the
        // ticker.
        intent.putExtra("_id", notificationId);
        intent.putExtra("NOTIFICATION", contentText);
        intent.putExtra("failed_transactions", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            CharSequence name = context.getString(R.string.channel_name);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context, "budget_101");
            mBuilder.setSmallIcon(R.drawable.ic_attach_money_black_24dp);
            mBuilder.setLargeIcon(icon);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(ticker);
            NotificationCompat.BigTextStyle bigText  = new NotificationCompat.BigTextStyle();
            bigText.bigText(ticker);
            mBuilder.setStyle(bigText);
            mBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);
            notificationManager.notify( notificationId, mBuilder.build());
        } else {
            android.app.Notification notify = new android.app.Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(ticker)
                    .setSmallIcon(R.drawable.ic_attach_money_black_24dp)
                    .setLargeIcon(icon)
                    .setContentIntent(contentIntent).build();
            notify.defaults |= android.app.Notification.DEFAULT_SOUND;
            notify.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify((int) notificationId, notify);
        }
    }
}
