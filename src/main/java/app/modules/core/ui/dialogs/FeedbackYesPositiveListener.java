package app.modules.core.ui.dialogs;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import android.content.Intent;
import android.net.Uri;

/** A review: the store's page of the program opens, and the prompt closes. */
public final class FeedbackYesPositiveListener implements View.OnClickListener {
    public final AskFeedBackDialog dialog;

    public FeedbackYesPositiveListener(AskFeedBackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String packageName = dialog.requireContext().getPackageName();
        // Whatever installed app handles the market scheme opens the page. If none handles it,
        // startActivity throws ActivityNotFoundException and the dismiss below is not reached.
        dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        dialog.dismiss();
    }
}
