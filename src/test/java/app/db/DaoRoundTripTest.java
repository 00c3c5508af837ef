package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.ReminderSchedule;
import app.backup2.Transaction;
import app.backup2.Transfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each DAO writes its records and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void budgetWithSectionAndSubCategory() {
        Budget budget = new Budget();
        budget.startDate = 1_700_000_000;
        budget.endDate = 1_702_000_000;
        budget.comment = "Winter";
        int budgetId = (int) new MonthlyBudgetDao(context).insertBudget(budget);
        Budget read = new MonthlyBudgetDao(context).findBudget(budgetId);
        assertEquals(1_700_000_000, read.startDate);
        assertEquals(1_702_000_000, read.endDate);
        assertEquals("Winter", read.comment);

        Budget2 section = new Budget2();
        section.monthlyBudgetId = budgetId;
        section.title = "Food";
        section.amount = 300.0;
        int sectionId = (int) new BudgetSectionDao(context).insert(section);
        Budget2 readSection = new BudgetSectionDao(context).findById(sectionId);
        assertEquals("Food", readSection.title);
        assertEquals(300.0, readSection.amount, 0.001);
        assertEquals(budgetId, readSection.monthlyBudgetId);

        Transaction sub = new Transaction();
        sub.categoryId = sectionId;
        sub.title = "Groceries";
        long subId = new SubCategoryDao(context).insert(sub);
        assertEquals("Groceries", new SubCategoryDao(context).getById(subId).title);
        assertEquals(1, new SubCategoryDao(context).getByCategory(sectionId).size());
    }

    @Test
    public void expenseWithItemAndIncome() {
        ExpenseRecord item = new ExpenseRecord();
        item.title = "Work";
        int itemId = (int) new ItemDao(context).insertExpense(item);
        assertEquals("Work", new ItemDao(context).findById(itemId).title);

        Expense2 expense = new Expense2();
        expense.title = "Lunch";
        expense.amount = 12.5;
        expense.labelId = itemId;
        expense.transactionDate = 1_700_000_000;
        int expenseId = (int) new ExpenseDao(context).insertExpense(expense);
        Expense2 readExpense = new ExpenseDao(context).findById(expenseId);
        assertEquals("Lunch", readExpense.title);
        assertEquals(12.5, readExpense.amount, 0.001);
        assertEquals(itemId, readExpense.labelId);
        assertEquals(1_700_000_000, readExpense.transactionDate);
        assertFalse(readExpense.token.isEmpty());

        Payment income = new Payment();
        income.title = "Salary";
        income.amount = 2000.0;
        income.transactionDate = 1_700_000_000;
        int incomeId = (int) new IncomeRepository(context).insert(income);
        Payment readIncome = new IncomeRepository(context).getById(incomeId);
        assertEquals("Salary", readIncome.title);
        assertEquals(2000.0, readIncome.amount, 0.001);
    }

    @Test
    public void transferAndSchedule() {
        Transfer transfer = new Transfer();
        transfer.fromAccount = 1;
        transfer.toAccount = 2;
        transfer.amount = 75.0;
        transfer.comment = "Savings";
        long transferId = new TransferDao(context).insert(transfer);
        try (Cursor c = new SaveMoneyDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT * FROM transfer WHERE _id = ?", new String[]{String.valueOf(transferId)})) {
            c.moveToFirst();
            Transfer read = TransferDao.cursorToTransfer(c);
            assertEquals(2, read.toAccount);
            assertEquals(75.0, read.amount, 0.001);
            assertEquals("Savings", read.comment);
        }

        ReminderSchedule schedule = new ReminderSchedule();
        schedule.transactionType = 4;
        schedule.scheduleType = ReminderSchedule.SCHEDULE_WEEKLY;
        schedule.step = 2;
        schedule.active = 1;
        schedule.nextOccurred = 1_700_000_000_000L;
        schedule.transactionStr = transfer.toJson().toString();
        new ScheduleDao(context).insert(schedule);
        ReminderSchedule read = new ScheduleDao(context).getAll().get(0);
        assertEquals(4, read.transactionType);
        assertEquals(2, read.step);
        assertEquals(1_700_000_000_000L, read.nextOccurred);
        assertEquals(schedule.transactionStr, read.transactionStr);
    }
}
