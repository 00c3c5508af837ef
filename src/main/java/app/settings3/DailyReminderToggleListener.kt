package app.settings3

import android.view.View
import android.widget.CompoundButton
import app.camera.internal.PendingAction
import app.navigation.PermissionActivity
import java.util.Calendar
import workrunnables.UniqueWorkCanceller
import workruntime.WorkRuntime

class DailyReminderToggleListener(
    private val fragment: SettingsFragment,
    private val time: Calendar
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Turning on goes through the notification permission request, carrying the chosen time;
        // turning off cancels directly.
        if (isChecked) {
            (fragment.requireActivity() as PermissionActivity).runWithNotificationPermission(PendingAction(9, fragment, time))
        } else {
            val context = fragment.requireContext()
            val workRuntime = WorkRuntime.getInstance(context)
            // Name must match the one ReminderScheduler enqueues under, or the reminder keeps
            // firing.
            workRuntime.taskExecutor.execute(UniqueWorkCanceller(workRuntime, "daily_reminder_work", true))
            fragment.reminderLayout.visibility = View.GONE
        }
    }
}
