/*
 * Answers the happy choice by hiding the question view and showing the review request inside the
 * same dialog. The dialog stays open so the user can answer it.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;

/** The feedback prompt's happy answer: it asks for a review. */
public final class FeedbackHappyListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackHappyListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.askForFeedbackView.setVisibility(View.GONE);
        dialog.askReviewView.setVisibility(View.VISIBLE);
    }
}
