package shared.app.sync.listeners;

import android.view.View;

import com.pelrivel.syncmodule.backuptools.RestoreBackupActivity;

import swipe.ItemClickListener;

/** A tapped row of the restore screen's list is selected or unselected. */
public class ItemTouchHandler implements ItemClickListener {
    public final RestoreBackupActivity activity;

    public ItemTouchHandler(RestoreBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        activity.adapter.toggle(position);
    }
}
