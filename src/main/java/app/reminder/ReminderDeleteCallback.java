/*
 * Swipe handler for the scheduled reminders list: cancels the schedule's notification by its id,
 * deletes it through the fragment's store, then refreshes the list.
 */
package app.reminder;

import app.backup2.ReminderSchedule;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

public final class ReminderDeleteCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final ScheduledRemindersFragment fragment;

    public ReminderDeleteCallback(ScheduledRemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem budgetItem, int swipeDir) {
        ScheduledRemindersFragment fragment = this.fragment;
        ReminderSchedule reminder;
        // swipeDir is used as the adapter position of the swiped row; positions past the end are
        // ignored.
        if (swipeDir < fragment.adapter.items.size()) {
            reminder = fragment.adapter.items.get(swipeDir);
            fragment.notificationManager.cancel((int) reminder.id);
            fragment.store.delete(reminder);
            fragment.refreshList();
        }
    }

    @Override
    public final boolean canSwipe(int direction) {
        // Every swipe direction is allowed.
        return true;
    }
}
