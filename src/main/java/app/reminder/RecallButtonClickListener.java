package app.reminder;

import android.os.Bundle;
import android.view.View;

/**
 * The scheduled reminders' recall button: opens the recall list (request 153).
 */
public final class RecallButtonClickListener implements View.OnClickListener {
    public final ScheduledRemindersFragment fragment;

    public RecallButtonClickListener(ScheduledRemindersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.backHandler.onFragmentResult(153, new Bundle());
    }
}
