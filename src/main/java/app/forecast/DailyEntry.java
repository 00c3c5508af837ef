package app.forecast;

import app.backup2.Expense2;
import app.backup2.Payment;

import java.util.ArrayList;

/**
 * One row of the forecast: a day (viewType 1: its start time, the expenses and incomes due that
 * day, their sums and the balance at its end), or, under an opened day, one of its incomes
 * (viewType 2) or expenses (viewType 3).
 */
public class DailyEntry {
    public long millis;
    public final ArrayList<Expense2> expenses = new ArrayList<>();
    public final ArrayList<Payment> incomes = new ArrayList<>();
    public double expenseSum, incomeSum, balance;
    public int viewType = 1;
    /** A day whose transactions are shown under it. */
    public boolean selected;
    public Expense2 expense;
    public Payment payment;
    /** A planned transaction's row (a forecast item's own id), which a swipe removes. */
    public boolean isSwipeable;

    public void addExpense(Expense2 expense) {
        expenses.add(expense);
        expenseSum += expense.amount == null ? 0 : expense.amount;
    }

    public void addPayment(Payment payment) {
        incomes.add(payment);
        incomeSum += payment.amount == null ? 0 : payment.amount;
    }
}
