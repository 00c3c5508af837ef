/*
 * Starts the program's introduction screen from the feedback prompt, then closes the prompt.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import android.content.Intent;

import com.welrotor.diamondcoming.isavemoney.HowItWorksActivity;

/** How the program works: its introduction opens, and the prompt closes. */
public final class FeedbackHowItWorksListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackHowItWorksListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // requireContext throws if the dialog is no longer attached. The activity is started
        // before dismiss, while the dialog's context is still available.
        dialog.startActivity(new Intent(dialog.requireContext(), HowItWorksActivity.class));
        dialog.dismiss();
    }
}
