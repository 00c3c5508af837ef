/*
 * Schedules the daily reminder twice for the same time, checks that the unique work
 * "daily_reminder_work" holds one entry that is still enqueued, then runs ReminderWorker by hand.
 * The worker must return success and post a notification under id 2 whose title is the
 * REMINDER_NOTIFICATION_TITLE string.
 */
package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.ReminderWorker;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The daily reminder: queued once a day at the chosen time; its work posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    @Test
    public void dailyReminderIsQueuedAndPostsItsNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Calendar time = Calendar.getInstance();
        // Two hours ahead keeps the chosen time in the future, so the work is still waiting when
        // it is queried; past midnight, Calendar rolls over into the next day.
        time.add(Calendar.HOUR_OF_DAY, 2);
        ReminderScheduler.schedule(context, time);
        // A second call with the same time checks that scheduling again keeps or replaces the
        // unique work rather than adding to it; the size check of 1 below fails otherwise.
        ReminderScheduler.schedule(context, time);
        // Runs whatever is pending on the main looper before the queue is read.
        ShadowLooper.idleMainLooper();

        // get() blocks on the returned future until the list of work infos is ready.
        List<WorkInfo> queued = WorkManager.getInstance(context).getWorkInfosForUniqueWork("daily_reminder_work").get();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());

        // Hand-built parameters let the worker run outside WorkManager: empty input data, no tags,
        // run attempt 1, and Runnable::run as the executor, so anything handed to it runs on this
        // thread.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        // doWork is called directly and synchronously, so the notification already exists when the
        // next lines look for it.
        ListenableWorker.Result result = new ReminderWorker(context, params).doWork();
        assertEquals(ListenableWorker.Result.success(), result);

        // getNotification returns null when nothing was posted under id 2, which the assertNotNull
        // below catches before the title is read.
        Notification posted = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2);
        assertNotNull(posted);
        assertEquals(context.getString(R.string.REMINDER_NOTIFICATION_TITLE),
                posted.extras.getString(Notification.EXTRA_TITLE));
    }
}
