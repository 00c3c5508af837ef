package app.reminder;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.ReminderSchedule;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Routes taps in the scheduled reminders list: the two swipe-hint buttons, the run-now action and
 * the row itself, which opens the schedule's form.
 */
public final class ScheduleItemClickListener implements ItemClickListener {
    public final ScheduledRemindersFragment fragment;
    public final SwipeTouchHelper helper;

    public ScheduleItemClickListener(ScheduledRemindersFragment fragment, SwipeTouchHelper helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public final void onItemClick(int position, View view) {
        ScheduledRemindersFragment fragment = this.fragment;
        int id = view.getId();
        // Clicks are routed by the clicked view's id. Any other id navigates by the schedule's
        // transactionType.
        if (id == R.id.ibSwipeToLeftFirstTime) {
            helper.onPrimaryAction();
        } else if (id == R.id.ibSwipeToLeftSecondTime) {
            helper.onSecondaryAction();
        } else if (id == R.id.action) {
            // Hides the tapped view and runs due schedules at once; the list is refreshed three
            // seconds later on the current thread's Looper.
            view.setVisibility(View.GONE);
            new ReminderWorker(fragment.getContext()).runDueSchedules();
            new Handler().postDelayed(fragment::refreshList, 3000L);
        } else {
            ReminderSchedule schedule = fragment.adapter.items.get(position);
            int type = schedule.transactionType;
            // Types 0, 1 and 4 each navigate to a different destination, and any other type does
            // nothing. Unlike types 0 and 1, type 4 does not set isMinimalForm.
            Bundle bundle = new Bundle();
            bundle.putLong("id", type == 0 ? (long) (int) schedule.id : schedule.id);
            bundle.putBoolean("recurring", true);
            if (type == 0 || type == 1) {
                bundle.putBoolean("isMinimalForm", true);
                fragment.backHandler.onFragmentResult(type == 0 ? 4 : 3, bundle);
            } else if (type == 4) {
                fragment.backHandler.onFragmentResult(90, bundle);
            }
        }
    }
}
