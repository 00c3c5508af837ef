package com.welrotor.diamondcoming.isavemoney.utils;

import core.data.budget.model.Expense;

import java.util.Comparator;

/**
 * Sorts expenses by date, newest first.
 */
public class DateComParator implements Comparator<Expense> {


    @Override
    public int compare(Expense e1, Expense e2) {
        // Uses comparisons rather than subtraction, so large date differences cannot overflow the
        // int result.
        return (e2.date == e1.date ? 0 : e2.date > e1.date ? 1 : -1);
    }
}
