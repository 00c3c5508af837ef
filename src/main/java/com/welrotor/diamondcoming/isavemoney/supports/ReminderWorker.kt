/*
 * WorkManager worker that posts the recurring-transaction reminder notification each time it runs
 * and then reports success.
 */
package com.welrotor.diamondcoming.isavemoney.supports

import app.export2.NotificationHelper
import app.settings.AppPreferences

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.welrotor.diamondcoming.isavemoney.R

import java.util.Calendar

class ReminderWorker(private val appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams)  {

    override fun doWork(): ListenableWorker.Result {
        val prefs = AppPreferences(this.appContext)
        val reminder = Calendar.getInstance()
        reminder.timeInMillis = prefs.reminderTime
        val lastReminder = Calendar.getInstance()
        lastReminder.timeInMillis = prefs.lastReminderDateTime
        // Posts the notification with the "recurring_transaction" argument and 2, using localized
        // title and body strings.
        NotificationHelper.showNotification(appContext, appContext.getString(R.string.REMINDER_NOTIFICATION_TITLE),
                appContext.getString(R.string.REMINDER_NOTIFICATION_BODY),
                "recurring_transaction", 2)
        // Always returns success, so WorkManager never retries this run.
        return ListenableWorker.Result.success()
    }
}
