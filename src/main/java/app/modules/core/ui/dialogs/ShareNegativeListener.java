package app.modules.core.ui.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/** The share prompts' no: the prompt closes. */
public final class ShareNegativeListener implements View.OnClickListener {
    public final DialogFragment dialog;

    public ShareNegativeListener(DialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
