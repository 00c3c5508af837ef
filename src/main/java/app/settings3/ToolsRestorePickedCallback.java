package app.settings3;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;

import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * The restore picker's result (was app.budget.chart.CallbackDispatcher 11): a picked file is
 * restored only once the user confirms; a cancelled pick (null) shows nothing.
 */
public final class ToolsRestorePickedCallback implements ActivityResultCallback<Uri> {
    public final ToolsFragment fragment;

    public ToolsRestorePickedCallback(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri != null) {
            Bundle bundle = new Bundle();
            bundle.putString("description",
                    fragment.getString(R.string.password_reset_confirm_message).replace("[xxfilnmexx]", ""));
            ConfirmMsgDialog dialog = new ConfirmMsgDialog();
            dialog.setArguments(bundle);
            // The confirm action keeps the chosen Uri, so it is acted on only after the user confirms.
            dialog.setCallback(new ToolsRestoreConfirmAction(fragment, uri));
            dialog.show(fragment.getChildFragmentManager(), "ConfirmMsgDialog");
        }
    }
}
