package app.labels;

import app.backup2.ExpenseRecord;

import app.core.DatabaseProvider;

import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class LabelDeleteCallback
    implements   SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final LabelsFragment fragment;

    public LabelDeleteCallback(LabelsFragment labelsFragment) {
        this.fragment = labelsFragment;
    }

    // Удаляет метку из списка и из базы, затем перечитывает список.
    @Override
    public void onSwiped(BudgetItem viewHolder, int position) {
        // position must match the adapter row, and the removed record supplies the id to delete.
        ExpenseRecord item = fragment.adapter.items.remove(position);

        Context context = fragment.getContext();
        BackupManager backupManager = new BackupManager(context);

        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // Deletes by _id from items. If no row matches recordId, nothing is deleted.
        db.delete("items", "_id = ?", new String[] {String.valueOf(item.recordId)});

        if (db.isOpen()) {
            db.close();
        }

        // Tells Android backup that data changed, so the next backup includes the deletion.
        backupManager.dataChanged();
        // Rebuilds the list from the database, replacing the in-memory removal above.
        fragment.reloadLabels();
    }

    @Override
    public boolean canSwipe(int direction) {
        return true;
    }

}
