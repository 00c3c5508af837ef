package export;

import android.view.View;

import app.access.AccessChecker;
import upgrade.BackgroundExecutor;

/**
 * The data export's export button (was app.transfer.DeleteClickListener's else): without access
 * the upgrade prompt shows; otherwise the export runs after 2000 ms, as CSV when the default radio
 * is checked, else as Excel (that branch, G.a0_2 9, stands nowhere: the task's other format).
 */
public final class ExportDataClickListener implements View.OnClickListener {
    public final EndDateFragment fragment;

    public ExportDataClickListener(EndDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AccessChecker.hasAccess()) {
            BackgroundExecutor.promptUpgrade(fragment.getActivity());
        } else {
            fragment.setLoading(true);
            String format = fragment.defaultRadio.isChecked() ? "csv" : "xlsx";
            fragment.requireView().postDelayed(new ExportDataRunnable(fragment, format), 2000);
        }
    }
}
