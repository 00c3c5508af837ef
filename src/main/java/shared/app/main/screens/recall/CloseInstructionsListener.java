package shared.app.main.screens.recall;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ScheduleRecallFragment;

/**
 * Written from its caller (ScheduleRecallFragment): closes the swipe instructions for good
 * (pref_delete_trash, as the recall list's own close button does).
 */
public final class CloseInstructionsListener implements View.OnClickListener {
    public final ScheduleRecallFragment fragment;

    public CloseInstructionsListener(ScheduleRecallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.deleteInstructionsView.setVisibility(View.GONE);
        fragment.settings.editor.putBoolean("pref_delete_trash", true);
        fragment.settings.editor.commit();
        fragment.settings.backupManager.dataChanged();
    }
}
