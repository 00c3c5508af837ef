/*
 * Posts a notification whose tap opens an activity. On API 26 and later each method first creates
 * a channel. showNotification uses the given name as both the channel id and the "NOTIFICATION"
 * extra on the app's launch intent. show uses a fixed channel id and the caller's intent. In both,
 * the id is the request code of the PendingIntent and also the notification id.
 */
package app.export2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows the app's notifications. Tapping one opens the launcher activity with the notification's
 * name in the "NOTIFICATION" extra, which MainActivity reads.
 */
public final class NotificationHelper {

    public static void showNotification(Context context, String title, String text, String name, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(name, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A package with no launcher activity gives null here, so the fallback is an ACTION_MAIN
        // intent limited to this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.putExtra("NOTIFICATION", name);
        // FLAG_UPDATE_CURRENT puts the newest extras into a PendingIntent that matches one already
        // made with this id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, name)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification.
        manager.notify(id, builder.build());
    }

    /** A notification that opens the given screen when tapped. */
    public static void show(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Every notification from show shares this channel id, so the title passed first
            // becomes the channel's name.
            manager.createNotificationChannel(new NotificationChannel("iSaveMoney", title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The caller's intent is used as given, with no extra added.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, "iSaveMoney")
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
