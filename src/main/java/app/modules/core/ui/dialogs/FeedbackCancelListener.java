/*
 * Closes the feedback prompt when its cancel button is tapped, without changing its views or
 * starting another screen.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;

/** The feedback prompt closed without an answer. */
public final class FeedbackCancelListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackCancelListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
