package app.payee;

/**
 * A payee's transactions' export menu item, run once storage permission is granted: the statement
 * of the rows shown, from startDate to endDate. Was TaskRunnable kind 7.
 */
public final class StatementExportAction implements Runnable {
    public final PayeeTxnFragment fragment;

    public StatementExportAction(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The statement covers startDate to endDate, passed as epoch milliseconds.
        new StatementExporter(fragment.getContext(), fragment.getActivity(), fragment.displayRows, fragment.startDate.getTimeInMillis(), fragment.endDate.getTimeInMillis(), "_payee_statement.csv", fragment.pointedTotal, new VisibilityCallback(fragment)).uploadStatement();
    }
}
