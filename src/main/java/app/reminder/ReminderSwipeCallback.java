/*
 * Swipe handler for the pending-reminders list: removes the swiped row from the adapter, deletes
 * its schedules_recall record by id, asks Android's backup service to schedule a backup and
 * reloads the fragment.
 */
package app.reminder;

import app.backup2.RequestData;
import swipe.BudgetItem;
import app.database.DatabaseProvider;
import swipe.SwipeTouchHelper;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ReminderSwipeCallback implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final ReminderListFragment fragment;

    public ReminderSwipeCallback(ReminderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSwiped(BudgetItem budgetItem, int swipeDir) {
        ReminderListFragment fragment = this.fragment;
        // swipeDir is used as the adapter position of the swiped row; the removed item supplies
        // the id to delete.
        RequestData removed = fragment.adapter.items.remove(swipeDir);
        Context context = fragment.getContext();
        BackupManager bm = new BackupManager(context);
        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // Only the matching _id row is deleted, so other reminders are untouched.
        db.delete("schedules_recall", "_id = ?", new String[]{String.valueOf(removed.id)});
        if (db.isOpen()) {
            db.close();
        }
        bm.dataChanged();
        // reloadReminders rereads the database and replaces the locally edited list.
        fragment.reloadReminders();
    }

    @Override
    public final boolean canSwipe(int direction) {
        return true;
    }
}
