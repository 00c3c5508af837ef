package shared.main.app.screens.schedules;

import android.os.Bundle;
import android.view.View;

import app.backup2.ReminderSchedule;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.JobProcess;
import com.welrotor.diamondcoming.isavemoney.recurringstransaction.SchedulesFragment;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (SchedulesFragment): the swipe hint's buttons drive the swipe, an
 * overdue row's refresh button runs the due schedules now (the list reloads after the notice), and
 * a row opens its schedule in the expense (3), income (4) or transfer (90) form.
 */
public final class ScheduleClickListener implements ItemClickListener {
    public final SchedulesFragment fragment;
    public final SwipeTouchHelper helper;

    public ScheduleClickListener(SchedulesFragment fragment, SwipeTouchHelper helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public void onItemClick(int position, View view) {
        int id = view.getId();
        if (id == R.id.ibSwipeToLeftFirstTime) {
            helper.onPrimaryAction();
        } else if (id == R.id.ibSwipeToLeftSecondTime) {
            helper.onSecondaryAction();
        } else if (id == R.id.refresh_schedule) {
            new JobProcess(fragment.getContext()).execute();
            fragment.showDelayedDialog();
        } else if (position >= 0 && position < fragment.adapter.getItemCount()) {
            ReminderSchedule schedule = fragment.adapter.getSelectedItem(position);
            Bundle bundle = new Bundle();
            bundle.putLong("id", schedule.id);
            bundle.putBoolean("recurring", true);
            if (schedule.transactionType == 0 || schedule.transactionType == 1) {
                bundle.putBoolean("isMinimalForm", true);
                fragment.backHandler.onFragmentResult(schedule.transactionType == 0 ? 4 : 3, bundle);
            } else if (schedule.transactionType == 4) {
                fragment.backHandler.onFragmentResult(90, bundle);
            }
        }
    }
}
