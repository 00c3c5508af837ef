package shared.app.main.screens.recall;

import android.content.DialogInterface;

import com.welrotor.diamondcoming.isavemoney.recurringstransaction.ScheduleRecallFragment;

/**
 * Written from its caller (ScheduleRecallFragment): the continue button of the message that a
 * recall can't be recorded (no budget period holding its date); closing the message is all it does.
 */
public final class NoBudgetDialogListener implements DialogInterface.OnClickListener {
    public final ScheduleRecallFragment fragment;

    public NoBudgetDialogListener(ScheduleRecallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
