/*
 * Orders expense groups by firstDate with the smallest date first: comparing groups dated 9 and 5
 * returns 1, placing 9 after 5.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels;

import app.backup2.ExpenseGroup;

import java.util.Comparator;

public final class DescendingComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ExpenseGroup firstGroup = (ExpenseGroup) first;
        long secondDate = ((ExpenseGroup) second).firstDate;
        if (secondDate == firstGroup.firstDate) {
            return 0;
        } else {
            // Equal dates return 0, so a stable sort keeps such groups in their prior order.
            return secondDate < firstGroup.firstDate ? 1 : -1;
        }
    }
}
