package app.forecast;

import app.backup2.Expense2;
import app.backup2.Payment;

import java.util.ArrayList;

/**
 * One day of the forecast: its start time, the expenses and incomes due that day and their sums.
 */
public class DailyEntry {
    public long millis;
    public final ArrayList<Expense2> expenses = new ArrayList<>();
    public final ArrayList<Payment> incomes = new ArrayList<>();
    public double expenseSum, incomeSum;

    public void addExpense(Expense2 expense) {
        expenses.add(expense);
        expenseSum += expense.amount == null ? 0 : expense.amount;
    }

    public void addPayment(Payment payment) {
        incomes.add(payment);
        incomeSum += payment.amount == null ? 0 : payment.amount;
    }
}
