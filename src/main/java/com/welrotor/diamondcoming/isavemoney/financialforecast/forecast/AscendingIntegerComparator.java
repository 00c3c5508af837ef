/*
 * Sorts Integer values from smallest to largest by comparing them as doubles; loadBudgetData uses
 * it on budget timestamps.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.forecast;

import java.util.Comparator;

public final class AscendingIntegerComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Integer o1 = (Integer) first;
        Integer o2 = (Integer) second;
        return Double.compare((double) o1, (double) o2.intValue());
    }
}
