package shared.main.app.screens.schedules;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.SchedulesFragment;

/**
 * Written from its caller (SchedulesFragment.showDelayedDialog): once the run has had its time,
 * the schedules list is reloaded (when the screen is still shown).
 */
public final class ShowDialogRunnable implements Runnable {
    public final SchedulesFragment fragment;

    public ShowDialogRunnable(SchedulesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.refreshSchedules();
        }
    }
}
