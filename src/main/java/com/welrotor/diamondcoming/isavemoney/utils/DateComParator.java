/*
 * Sorts expenses by transactionDate, newest first: compare(5, 9) returns 1, so the expense dated 9
 * comes first.
 */
package com.welrotor.diamondcoming.isavemoney.utils;

import app.backup2.Expense2;

import java.util.Comparator;

public class DateComParator implements Comparator<Expense2> {


    @Override
    public int compare(Expense2 e1, Expense2 e2) {
        return (e2.transactionDate == e1.transactionDate ? 0 : e2.transactionDate > e1.transactionDate ? 1 : -1);
    }
}
