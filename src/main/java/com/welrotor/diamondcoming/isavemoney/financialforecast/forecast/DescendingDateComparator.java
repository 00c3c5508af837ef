package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import model.Expense;

import java.util.Comparator;

/**
 * Orders expenses newest first by transactionDate.
 */
public final class DescendingDateComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Expense o1 = (Expense) a;
        Expense o2 = (Expense) b;
        return Double.compare((double) o2.transactionDate, (double) o1.transactionDate);
    }
}
