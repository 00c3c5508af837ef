/*
 * Orders Expense2 records by transactionDate, earliest first, so reloadTransactions builds running
 * totals in date order.
 */
package app.payee;

import app.backup2.Expense2;

import java.util.Comparator;

public final class StmtDateComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        Expense2 a1 = (Expense2) lhs;
        Expense2 a2 = (Expense2) rhs;
        return Double.compare(a1.transactionDate, a2.transactionDate);
    }
}
