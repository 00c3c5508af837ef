package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels;

import app.backup2.Expense2;

import java.util.Comparator;

/** Orders expenses by transaction date, oldest first (was app.calendar.MixedKeyComparator's else). */
public final class ExpenseDateComparator implements Comparator<Expense2> {
    @Override
    public int compare(Expense2 o1, Expense2 o2) {
        int valA = o2.transactionDate;
        int valB = o1.transactionDate;
        // Operands are swapped, so a later date sorts later; equal dates return 0.
        return valA == valB ? 0 : (valA < valB ? 1 : -1);
    }
}
