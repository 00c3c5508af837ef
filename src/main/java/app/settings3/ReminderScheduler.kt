package app.settings3

import android.content.Context
import androidx.work.w_2
import com.welrotor.diamondcoming.isavemoney.supports.ReminderWorker
import java.util.Calendar
import java.util.concurrent.TimeUnit
import workrunnables.UniqueWorkCanceller
import workruntime.PeriodicWorkEnqueuer
import workruntime.WorkRuntime

object ReminderScheduler {@JvmStatic fun scheduleDailyReminder(context: Context, time: Calendar) {
    val workRuntime = WorkRuntime.getInstance(context)
    // Cancels any reminder already queued under this name before the new one is enqueued.
    workRuntime.taskExecutor.execute(UniqueWorkCanceller(workRuntime, "daily_reminder_work", true))

    val targetCalendar = Calendar.getInstance()
    targetCalendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY))
    targetCalendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE))
    targetCalendar.set(Calendar.SECOND,  0)
    targetCalendar.set(Calendar.MILLISECOND,  0)

    // A time already past today moves to tomorrow; at 18:00 a 09:30 reminder is due next day,
    // about 15.5 hours away.
    if (targetCalendar.timeInMillis < Calendar.getInstance().timeInMillis) {
        targetCalendar.add(Calendar.DAY_OF_MONTH,  1)
    }

    // Measured against a fresh now, so this is the wait until the target time.
    val delay = targetCalendar.timeInMillis - Calendar.getInstance().timeInMillis

    val reminderRequest = w_2.a_2(ReminderWorker::class.java, TimeUnit.DAYS)
        .d(delay, TimeUnit.MILLISECONDS)
        .a()

    PeriodicWorkEnqueuer.enqueueUnique(WorkRuntime.getInstance(context), "daily_reminder_work", reminderRequest)
}
}
