/*
 * Groups Expense2 items under a fixed year, month and name; amount starts at 0 and is kept apart
 * from the list, since nothing here sums expenses.
 */
package app.backup2;

import java.util.ArrayList;

public final class CategoryBars {
	public final int year, month;
	public final String name;
	public double amount;
	public final ArrayList<Expense2> expenses;
	
	public CategoryBars(int year, int month, String name) {
		this.amount = 0;
		this.year = year;
		this.month = month;
		this.name = name;
		this.expenses = new ArrayList<Expense2>();
	}
	
	@Override
	public final String toString() {
		return "CategoriesBars{" +
				"month=" + month +
				", year=" + year +
				", name='" + name + '\'' +
				", amount=" + amount +
				", expenses=" + expenses +
				'}';
	}
	
}
