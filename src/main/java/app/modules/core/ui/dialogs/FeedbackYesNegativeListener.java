/*
 * Offers a chooser of apps for an e-mail to the support address, with a subject read from a string
 * resource, then closes the prompt.
 */
package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import android.content.Intent;

import com.welrotor.diamondcoming.isavemoney.R;

/** Written feedback: an e-mail to the support address, through a chooser; the prompt closes. */
public final class FeedbackYesNegativeListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackYesNegativeListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // EXTRA_EMAIL takes an array of addresses; here it holds only the one support address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, dialog.getString(R.string.review_send_feedback));
        // The chooser shows the app picker on every tap instead of using a remembered default. The
        // dialog closes only after the activity has been started.
        dialog.startActivity(Intent.createChooser(intent, dialog.getString(R.string.review_feedback_header)));
        dialog.dismiss();
    }
}
