/*
 * Closes the feedback prompt from its review step when the user declines to review now. No store
 * page is opened.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;

/** No review now: the prompt closes. */
public final class FeedbackLaterPositiveListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackLaterPositiveListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
