package app.modules.core.ui.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog's no, cancel, skip or close button: the dialog closes (the share prompts, the cloud
 * export, the imported row dialogs, the period warning's remind, the budget actions sheet, the
 * forecast income).
 */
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
