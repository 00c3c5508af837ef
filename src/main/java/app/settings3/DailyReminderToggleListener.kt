/*
 * Turns the daily reminder on or off from a switch and keeps the stored preference, the scheduled
 * work and the visibility of the reminder settings in step. Enabling waits for notification
 * permission before it saves and schedules, while disabling acts at once.
 */
package app.settings3

import android.view.View
import android.widget.CompoundButton
import app.navigation.PermissionActivity
import java.util.Calendar
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable

class DailyReminderToggleListener(
    private val fragment: SettingsFragment,
    private val time: Calendar
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            (fragment.requireActivity() as PermissionActivity).runWithNotificationPermission {
                val prefs = fragment.themeSettings
                prefs.editor.putBoolean("pref_turn_on_daily_reminder", true)
                prefs.editor.commit()
                prefs.backupManager.dataChanged()
                // Scheduling reads only the hour and minute from time, and ReminderScheduler also
                // cancels any earlier reminder work.
                ReminderScheduler.schedule(fragment.requireContext(), time)
                fragment.reminderLayout.visibility = View.VISIBLE
            }
        } else {
            val context = fragment.requireContext()
            val workRuntime = WorkManagerImpl.getInstance(context)
            // Cancels the unique work named daily_reminder_work on a background thread, which is
            // the same name ReminderScheduler enqueues under.
            workRuntime.workTaskExecutor.executeOnBackgroundThread(CancelWorkRunnable.forName("daily_reminder_work", workRuntime, true))
            val prefs = fragment.themeSettings
            prefs.editor.putBoolean("pref_turn_on_daily_reminder", false)
            prefs.editor.commit()
            prefs.backupManager.dataChanged()
            fragment.reminderLayout.visibility = View.GONE
        }
    }
}
