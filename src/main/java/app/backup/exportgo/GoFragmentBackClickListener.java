package app.backup.exportgo;

import android.content.DialogInterface;
import android.view.View;

/**
 * Leaves the companion export: its verify and resend buttons (were app.transfer.AutoFillClickListener
 * and CalculatorClickListener kind 9) and the export dialog's later button (was
 * app.ads2.DialogClickListener kind 1).
 */
public final class GoFragmentBackClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentBackClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.backHandler.handleBackPress();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.backHandler.handleBackPress();
    }
}
