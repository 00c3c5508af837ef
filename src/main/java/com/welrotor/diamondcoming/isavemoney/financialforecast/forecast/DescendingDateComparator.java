/*
 * Sorts Expense2 records newest first by comparing their transactionDate in reverse order;
 * computeForecast applies it to collected expense records.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import app.backup2.Expense2;

import java.util.Comparator;

public final class DescendingDateComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Expense2 o1 = (Expense2) a;
        Expense2 o2 = (Expense2) b;
        return Double.compare((double) o2.transactionDate, (double) o1.transactionDate);
    }
}
