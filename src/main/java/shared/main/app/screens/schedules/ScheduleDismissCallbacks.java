/*
 * Handles a confirmed swipe on the schedules list: the schedule at the swiped position is looked
 * up in the fragment's adapter, its notification is cancelled by the schedule's id, it is deleted
 * through the fragment's store, and the list is reloaded.
 */
package shared.main.app.screens.schedules;

import app.backup2.ReminderSchedule;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.SchedulesFragment;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (SchedulesFragment): a swiped schedule is removed, its notification
 * cancelled, and the list reloaded.
 */
public final class ScheduleDismissCallbacks implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final SchedulesFragment fragment;

    public ScheduleDismissCallbacks(SchedulesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        // Every row may be swiped open.
        return true;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        // Positions outside the adapter, including RecyclerView's -1 for a row that has none, are
        // dropped before any lookup.
        if (position < 0 || position >= fragment.adapter.getItemCount()) {
            return;
        }
        ReminderSchedule schedule = fragment.adapter.getSelectedItem(position);
        fragment.notificationManager.cancel((int) schedule.id);
        fragment.scheduleStore.delete(schedule);
        fragment.refreshSchedules();
    }
}
