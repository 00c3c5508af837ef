package app.payer.transactions;

import android.view.View;

import app.payee.StatementExporter;

/**
 * A payer's incomes' share menu item, run once storage permission is granted: the statement of
 * the rows shown, from startDate to endDate, as the payee's (app.payee.StatementExportAction). Was
 * EnableBluetoothConnectAction kind 16 (that class has no such kind).
 */
public final class PayerStatementExportAction implements Runnable {
    public final PayerTransactionFragment fragment;

    public PayerStatementExportAction(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new StatementExporter(fragment.getContext(), fragment.getActivity(), fragment.filteredTxns, fragment.startDate.getTimeInMillis(), fragment.endDate.getTimeInMillis(), "_payer_statement.csv", fragment.totalIncome,
                busy -> fragment.progressBar.setVisibility(busy ? View.VISIBLE : View.GONE)).uploadStatement();
    }
}
