package app.settings3

import android.view.View
import android.widget.CompoundButton
import app.camera.internal.PendingAction
import app.navigation.PermissionActivity
import java.util.Calendar
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.CancelWorkRunnable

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
            val workRuntime = WorkManagerImpl.getInstance(context)
            // Name must match the one ReminderScheduler enqueues under, or the reminder keeps
            // firing.
            workRuntime.workTaskExecutor.executeOnBackgroundThread(CancelWorkRunnable.forName("daily_reminder_work", workRuntime, true))
            fragment.reminderLayout.visibility = View.GONE
        }
    }
}
