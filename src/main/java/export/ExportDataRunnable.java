package export;

import app.export2.BudgetExporter;

/**
 * The delayed data export (was app.core.ActionRunnable's default): the chosen range, in whole
 * seconds, as JSON to the export task. Does nothing once the fragment has no context.
 */
public final class ExportDataRunnable implements Runnable {
    public final EndDateFragment fragment;
    public final String format;

    public ExportDataRunnable(EndDateFragment fragment, String format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void run() {
        if (fragment.getContext() != null) {
            fragment.format = format;
            String json = new BudgetExporter(fragment.getContext(), fragment.startCalendar.getTimeInMillis() / 1000L,
                    fragment.endCalendar.getTimeInMillis() / 1000L).toJson().toString();
            fragment.new ExportTask().execute(json);
        }
    }
}
