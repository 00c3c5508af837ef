/*
 * Replaces any existing daily reminder with a periodic job that first fires at the next occurrence
 * of the given hour and minute and then repeats daily.
 */
package app.settings3

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable
import com.welrotor.diamondcoming.isavemoney.supports.ReminderWorker
import java.util.Calendar
import java.util.concurrent.TimeUnit

object ReminderScheduler {@JvmStatic fun schedule(context: Context, time: Calendar) {
    val workRuntime = WorkManagerImpl.getInstance(context)
    workRuntime.workTaskExecutor.executeOnBackgroundThread(CancelWorkRunnable.forName("daily_reminder_work", workRuntime, true))

    val targetCalendar = Calendar.getInstance()
    targetCalendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
    targetCalendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
    targetCalendar.set(Calendar.SECOND,  0)
    targetCalendar.set(Calendar.MILLISECOND,  0)

    // If today's time has already passed, the target moves to tomorrow. At 21:00 with a time of
    // 08:30, the target becomes tomorrow at 08:30 and the delay is about 11.5 hours.
    if (targetCalendar.timeInMillis < Calendar.getInstance().timeInMillis) {
        targetCalendar.add(Calendar.DAY_OF_MONTH,  1)
    }

    val delay = targetCalendar.timeInMillis - Calendar.getInstance().timeInMillis

    val reminderRequest = PeriodicWorkRequest.Builder(ReminderWorker::class.java, 1, TimeUnit.DAYS)
        .setInitialDelay(delay, TimeUnit.MILLISECONDS)
        .build()

    // REPLACE under the fixed unique name swaps out any queued reminder instead of adding a second
    // one.
    WorkManagerImpl.getInstance(context).enqueueUniquePeriodicWork("daily_reminder_work", ExistingPeriodicWorkPolicy.REPLACE, reminderRequest)
}
}
