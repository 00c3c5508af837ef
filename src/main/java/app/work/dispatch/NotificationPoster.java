/*
 * Packages the service, the id and the notification so that the notify call can run later on
 * whichever thread executes this Runnable.
 */
package app.work.dispatch;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

// Runnable that posts a foreground-service notification through the service's NotificationManager.
public final class NotificationPoster implements Runnable
{
    public final Notification notification;
    public final int notificationId;
    public final SystemForegroundService service;

    public NotificationPoster(SystemForegroundService service, int notificationId, Notification notification)
    {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    public final void run()
    {
        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        this.service.mNotificationManager.notify(this.notificationId, this.notification);
    }
}
