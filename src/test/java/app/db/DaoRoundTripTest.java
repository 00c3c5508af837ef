package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.backup2.Reconciliation;
import app.backup2.ReconciliationEntry;
import app.backup2.RecurringItem;
import app.backup2.ReminderSchedule;
import app.backup2.SavingGoal;
import app.backup2.Statement;
import app.backup2.StatementEntry;
import app.backup2.Transaction;
import app.backup2.Transfer;
import app.statements.StatementDao;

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

    @Test
    public void accountPayerAndPayee() {
        Account2 account = new Account2();
        account.name = "Checking";
        account.balance = 150.0;
        long accountId = new AccountDao(context).insert(account);
        assertEquals("Checking", new AccountDao(context).findById(accountId).name);
        assertEquals(150.0, new AccountDao(context).findByName("Checking").balance, 0.001);

        SavingGoal payer = new SavingGoal();
        payer.name = "Employer";
        long payerId = new PayerDao(context).insertPayer(payer);
        assertEquals("Employer", new PayerDao(context).findActivePayer(payerId).name);

        Contact payee = new Contact();
        payee.name = "Grocer";
        payee.token = "t-1";
        new PayeeMapper(context).insert(payee);
        payee.name = "Grocer & Co";
        payee.lastUpdate = Integer.MAX_VALUE;
        new PayeeMapper(context).upsert(payee);
        assertEquals(1, new PayeeMapper(context).getPayees().size());
        assertEquals("Grocer & Co", new PayeeMapper(context).getPayees().get(0).name);
    }

    @Test
    public void statementAndReconciliation() {
        Statement statement = new Statement();
        statement.statementNumber = "S-7";
        statement.statementDate = 1_700_000_000_000L;
        statement.statingBalance = 500.0;
        int statementId = (int) new StatementDao(context).insert(statement);
        Statement readStatement = new StatementDao(context).findById(statementId);
        assertEquals("S-7", readStatement.statementNumber);
        assertEquals(1_700_000_000_000L, readStatement.statementDate);
        assertEquals(500.0, readStatement.statingBalance, 0.001);

        StatementEntry line = new StatementEntry();
        line.statementId = 3;
        line.description = "Card payment";
        line.amount = 40.0;
        new StatementTransactionDao(context).insert(line);
        StatementEntry readLine = new StatementTransactionDao(context).getByStatement(3).get(0);
        assertEquals("Card payment", readLine.description);
        assertEquals(40.0, readLine.amount, 0.001);

        Reconciliation reconciliation = new Reconciliation();
        reconciliation.reconciliationNumber = "R-1";
        reconciliation.accountId = 2;
        int reconciliationId = (int) new ReconciliationDao(context).insert(reconciliation);
        try (Cursor c = new SaveMoneyDbHelper(context).getReadableDatabase()
                .rawQuery("SELECT * FROM reconciliation WHERE _id = ?", new String[]{String.valueOf(reconciliationId)})) {
            c.moveToFirst();
            assertEquals("R-1", ReconciliationDao.fromCursor(c).reconciliationNumber);
        }
        ReconciliationEntry entry = new ReconciliationEntry();
        entry.reconciliationId = reconciliationId;
        entry.description = "Deposit";
        entry.amount = 90.0;
        new TransactionDao(context).insert(entry);
        assertEquals("Deposit", new TransactionDao(context).listByReconciliation(reconciliationId).get(0).description);
    }

    @Test
    public void forecastItemAndReceipt() {
        RecurringItem item = new RecurringItem();
        item.order = 5;
        item.active = 1;
        item.dueDate = 1_700_000_000L;
        item.transactionStr = "{\"name\":\"Rent\"}";
        new ForecastItemDao(context).insertItem(item);
        RecurringItem readItem = new ForecastItemDao(context).getActiveItems(5).get(0);
        assertEquals(1_700_000_000L, readItem.dueDate);
        assertEquals(1, readItem.status);
        assertEquals(item.transactionStr, readItem.transactionStr);

        Category2 image = new Category2();
        image.parentId = 8;
        image.filePath = "/receipts/1.jpg";
        image.description = "Lunch";
        new ReceiptImageDao(context).insertImage(image);
        Category2 readImage = new ReceiptImageDao(context).getImagesByTransaction(8).get(0);
        assertEquals("/receipts/1.jpg", readImage.filePath);
        assertEquals("Lunch", readImage.description);
    }
}
