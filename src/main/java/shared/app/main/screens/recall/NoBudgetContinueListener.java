package shared.app.main.screens.recall;

import android.content.DialogInterface;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ScheduleRecallFragment;

/**
 * Written from its caller (ScheduleRecallFragment): the continue button of the message that a
 * recall can't be recorded (no budget at all); closing the message is all it does.
 */
public final class NoBudgetContinueListener implements DialogInterface.OnClickListener {
    public final ScheduleRecallFragment fragment;

    public NoBudgetContinueListener(ScheduleRecallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
