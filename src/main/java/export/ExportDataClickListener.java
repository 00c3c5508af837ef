package export;

import android.view.View;

import app.access.AccessChecker;
import app.export2.BudgetExporter;

/**
 * The full export's button: without access the upgrade offer shows; else, after the loading shows
 * for two seconds, every budget of the date range goes to the export function, as CSV when the
 * default choice is checked, else as a spreadsheet.
 */
public final class ExportDataClickListener implements View.OnClickListener {
    public final EndDateFragment fragment;

    public ExportDataClickListener(EndDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AccessChecker.hasAccess()) {
            AccessChecker.openUpgrade(fragment.getActivity(), "DataExportFragment");
            return;
        }
        final String format = fragment.defaultRadio.isChecked() ? "csv" : "excel";
        fragment.setLoading(true);
        fragment.requireView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Does nothing once the fragment has left its screen. Times go to whole seconds.
                if (fragment.getContext() != null) {
                    fragment.format = format;
                    String json = new BudgetExporter(fragment.getContext(), fragment.startCalendar.getTimeInMillis() / 1000L,
                            fragment.endCalendar.getTimeInMillis() / 1000L).toJson().toString();
                    fragment.new ExportTask().execute(json);
                }
            }
        }, 2000);
    }
}
