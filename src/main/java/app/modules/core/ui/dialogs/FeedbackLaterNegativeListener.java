/*
 * Closes the feedback prompt from its written-feedback step when the user declines to write now.
 * Nothing is sent and no view is changed.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;

/** No written feedback now: the prompt closes. */
public final class FeedbackLaterNegativeListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackLaterNegativeListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
