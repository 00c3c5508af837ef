/*
 * Handles the unhappy choice just as the confused one: the question view is hidden and the
 * written-feedback view shown. The dialog stays open for that step.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;

/** The feedback prompt's unhappy answer: it asks for written feedback. */
public final class FeedbackUnhappyListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackUnhappyListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.askForFeedbackView.setVisibility(View.GONE);
        dialog.askWriteFeedbackView.setVisibility(View.VISIBLE);
    }
}
