/*
 * Wraps a single cancel call so it can be handed to whatever thread or executor runs it later.
 */
package app.work.dispatch;

import androidx.work.impl.foreground.SystemForegroundService;

// Runnable that cancels a foreground-service notification through the service's NotificationManager.
public final class NotificationCanceller implements Runnable
{
    public final int notificationId;
    public final SystemForegroundService service;

    public NotificationCanceller(SystemForegroundService service, int notificationId)
    {
        this.service = service;
        this.notificationId = notificationId;
    }

    public final void run()
    {
        // The manager is read from the service when run executes, not at construction. The id must
        // be the one the notification was posted with.
        this.service.mNotificationManager.cancel(this.notificationId);
    }
}
