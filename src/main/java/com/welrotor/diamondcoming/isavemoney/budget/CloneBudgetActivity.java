/*
 * Copies an existing budget into a new one for the following period. onCreate loads the source
 * budget, proposes the next period's dates and the same opening amount, and builds three working
 * lists: categories listed with flag 1 plus their payment totals, payments to carry over, and
 * categories listed with flag 0 plus their expense totals. updateSummaryText reports how much will
 * be copied. The done action inserts the new budget first, then copies categories, payments,
 * subcategories and transactions under its id, and can add a surplus or deficit payment.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;

import upgrade.BackgroundExecutor;

import app.db.SubCategoryDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.Transaction;

import app.settings.AppPreferences;
import app.util.ValueUtils;
import app.format.DateFormatter;
import app.logging.AppLogger;
import app.budget.picker.CloneAmountFocusListener;
import app.budget.picker.OpenCategoryPickerListener;
import app.budget.picker.CloneSwitchListener;
import app.budget.picker.SelectAllCheckListener;
import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.access.AccessChecker;
import androidx.appcompat.app.ActionBar;
import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;

public class CloneBudgetActivity extends PermissionActivity implements ContextFragment.NoticeListener {
    /**
     * A budget id equal to this value means no source budget, and onCreate then finishes the
     * activity.
     */
    public static final int DEFAULT_VALUE = 0;

    public EditText nameEditText;
    public EditText noteEditText;
    public EditText amountEditText;

    public Button startDateButton;
    public Button summaryButton;
    public Button endDateButton;
    public CheckBox copyBudgetCheckBox;
    public CheckBox copyCategoriesCheckBox;
    public CheckBox copyTransactionsCheckBox;
    public CheckBox addDifferenceCheckBox;
    public Button periodButton;
    public ImageButton clearButton;
    public ViewGroup optionsContainer;
    public ActivityResultLauncher<Intent> resultLauncher;

    public AppPreferences settings;
    public Budget budget;
    public TextView periodLabel;
    public AppLogger logger;
    /**
     * Categories listed with flag 1 whose spent field is replaced by their summed payments. When
     * copying is on, the done action reinserts these same objects.
     */
    public ArrayList<Budget2> sourceCategories;
    /**
     * Proposed period in epoch milliseconds, filled by onCreate. The done action stores it in
     * seconds.
     */
    public long startMillis = 0;
    public long endMillis = 0;
    public double amount = 0;
    /**
     * Categories listed with flag 0 whose spent field holds their summed expenses. The summary
     * counts only the active ones, but the done action copies every one.
     */
    public ArrayList<Budget2> sourceSubcategoryCategories;
    /**
     * Payments to carry over. Their categoryId values are remapped in place when categories are
     * copied.
     */
    public ArrayList<Payment> budgetItems;

    @Override
    public final void onDialogAction(Bundle bundle) {

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logger = AppLogger.instance;
        settings = new AppPreferences(getApplicationContext());
        // The theme must be applied before setContentView, so the inflated layout picks up its
        // styles.
        if (settings.getThemeChoice() == 1) {
            setTheme(R.style.Theme_Choice1);
        } else if (settings.getThemeChoice() == 2) {
            setTheme(R.style.Theme_Choice2);
        } else if (settings.getThemeChoice() == 3) {
            setTheme(R.style.Theme_Choice3);
        } else {
            setTheme(R.style.Theme_Choice0);
        }

        setContentView(R.layout.activity_copy_budget);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        getResources().getStringArray(R.array.paymentTypes);

        periodButton = findViewById(R.id.budget_select_from_date);
        optionsContainer = findViewById(R.id.options_container);
        startDateButton = findViewById(R.id.budget_start_date);
        endDateButton = findViewById(R.id.budget_end_date);
        nameEditText = findViewById(R.id.budget_name);
        noteEditText = findViewById(R.id.budget_note);
        copyTransactionsCheckBox = findViewById(R.id.copy_transactions);
        copyCategoriesCheckBox = findViewById(R.id.copy_categories);
        copyBudgetCheckBox = findViewById(R.id.copy_budget);
        addDifferenceCheckBox = findViewById(R.id.create_adjustment);
        periodLabel = findViewById(R.id.lblperiod);
        summaryButton = findViewById(R.id.summary_button);
        amountEditText = findViewById(R.id.budget_amount);
        clearButton = findViewById(R.id.clear_button);

        // registerForActivityResult has to run before the activity is started, which is why it
        // sits in onCreate.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CloneCategoriesResultCallback(this));

        getSupportActionBar().setTitle(getString(R.string.title_activity_clone_budget));
        settings = new AppPreferences(getApplicationContext());
        periodButton.setCursorVisible(false);
        periodButton.cancelLongPress();

        startDateButton.setOnClickListener(new CloneStartDateClickListener(this));
        endDateButton.setOnClickListener(new CloneEndDateClickListener(this));
        summaryButton.setOnClickListener(new OpenCategoryPickerListener(this));
        copyBudgetCheckBox.setOnCheckedChangeListener(new CloneSwitchListener(this));
        copyCategoriesCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
        amountEditText.setOnFocusChangeListener(new CloneAmountFocusListener(this));
        clearButton.setOnClickListener(new CloneValueClickListener(this));


        AppPreferences appPreferences = new AppPreferences(getApplicationContext());

        // The recently opened budget is the default source. A nonzero budget_id extra overrides
        // it, and a missing extra reads as 0 just like an explicit 0.
        int budgetId = (int) appPreferences.getRecentlyOpenedAccountId();
        Context context = getApplicationContext();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getInt("budget_id", DEFAULT_VALUE) != DEFAULT_VALUE) {
            budgetId = extras.getInt("budget_id", DEFAULT_VALUE);
        }

        if (budgetId == DEFAULT_VALUE) {
            // finish does not return from onCreate, so ToolbarHelper.setup below still runs.
            finish();
        } else {
            MonthlyBudgetDao budgetDatabase = new MonthlyBudgetDao(context);
            budget = budgetDatabase.findActiveBudget(budgetId);
            if (budget != null) {
                amount = budget.initialBalance;
                String form = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
                periodButton.setText(form);
                periodLabel.setText(getString(R.string.copy_budget_for_period).replace("[xxmnthxx]", form));

                Calendar c1Start = Calendar.getInstance();
                Calendar c1End = Calendar.getInstance();
                // Budget dates are stored as Unix seconds, so they are scaled to milliseconds
                // here.
                c1Start.setTimeInMillis(budget.startDate * 1000L);
                c1End.setTimeInMillis(budget.endDate * 1000L);
                // If the source lies inside one calendar month and covers it from the first to the
                // last day, the copy is the whole next month. Example: 1 Feb–28 Feb gives 1 Mar–31
                // Mar, even though the months differ in length. Any other period is moved to start
                // one day after the source end and keep the same length.
                if (c1Start.get(Calendar.YEAR) == c1End.get(Calendar.YEAR)
                        && c1Start.get(Calendar.MONTH) == c1End.get(Calendar.MONTH)) {
                    if (c1Start.get(Calendar.DAY_OF_MONTH) == c1Start.getActualMinimum(Calendar.DATE)
                            && c1End.get(Calendar.DAY_OF_MONTH) == c1Start.getActualMaximum(Calendar.DATE)) {
                        c1Start.add(Calendar.MONTH, 1);
                        c1Start.set(Calendar.DATE, 1);
                        c1End.setTimeInMillis(c1Start.getTimeInMillis());
                        c1End.set(Calendar.DAY_OF_MONTH, c1Start.getActualMaximum(Calendar.DATE));
                    } else {
                        // Example: a source of 10 Mar–24 Mar gives a new start on 25 Mar, keeping
                        // the source end's time of day. The new end is 25 Mar plus the same 14-day
                        // span.
                        c1End.add(Calendar.DATE, 1);
                        c1Start.setTimeInMillis(c1End.getTimeInMillis());
                        long milliseconds = (budget.endDate - budget.startDate) * 1000L;
                        c1End.setTimeInMillis(c1Start.getTimeInMillis() + milliseconds);
                    }
                } else {
                    // Example for a period that crosses months: 15 Jan–14 Feb spans 30 days, so
                    // the copy runs from 15 Feb to 17 Mar in a 28-day February.
                    c1End.add(Calendar.DATE, 1);
                    c1Start.setTimeInMillis(c1End.getTimeInMillis());
                    long milliseconds = (budget.endDate - budget.startDate) * 1000L;
                    c1End.setTimeInMillis(c1Start.getTimeInMillis() + milliseconds);
                }
                startMillis = c1Start.getTimeInMillis();
                endMillis = c1End.getTimeInMillis();
                DateButtonBinder.bindDate(appPreferences, endMillis, endDateButton);
                DateButtonBinder.bindDate(appPreferences, startMillis, startDateButton);
                // Double.toString shows, for example, 1500 as "1500.0".
                amountEditText.setText(Double.toString(amount));

                Context dbContext = getApplicationContext();
                BudgetSectionDao categoryDb = new BudgetSectionDao(dbContext);
                IncomeRepository paymentDb = new IncomeRepository(dbContext);
                ExpenseDao expenseDb = new ExpenseDao(dbContext);
                // store the categories with their payment totals in this temporary array
                sourceCategories = new ArrayList<>();
                ArrayList<Budget2> categoryList = categoryDb.listByBudget((int) budgetId, 1);
                for (Budget2 item : categoryList) {
                    // spent is overwritten with the category's summed payments. The done action
                    // subtracts it from the category amount to get the rollover remainder.
                    item.spent = paymentDb.sumByCategory((int) item.id);
                    sourceCategories.add(item);
                }
                ArrayList<Payment> paymentList = paymentDb.getByMonthlyBudget((int) budgetId);
                budgetItems = new ArrayList<>();
                // Payments in the copied categories (moved to the copies on save) and payments
                // without a category are kept as budget items.
                for (Payment item : paymentList) {
                    boolean exists = false;
                    for (Budget2 c_item : sourceCategories) {
                        if (c_item.id == item.categoryId) {
                            exists = true;
                            break;
                        }
                    }
                    // A payment whose category is positive but not in sourceCategories is dropped.
                    // Example: a payment in category 7, when 7 is not listed with flag 1, is not
                    // copied.
                    if (exists || item.categoryId <= 0) {
                        budgetItems.add(item);
                    }
                }
                sourceSubcategoryCategories = new ArrayList<>();
                ArrayList<Budget2> subcategoryCategoryList = categoryDb.listByBudget((int) budgetId, 0);
                for (Budget2 item : subcategoryCategoryList) {
                    item.spent = expenseDb.sumByBudgetSection((int) item.id);
                    sourceSubcategoryCategories.add(item);
                }
                // Called only after budgetItems and sourceSubcategoryCategories exist, because
                // updateSummaryText iterates both.
                updateSummaryText();
            } else {
                finish();
            }
        }

        ToolbarHelper.setup(this, toolbar, null);
    }

    /**
     * Counts only items whose active field is 1 and substitutes them into the summary text.
     * Example: 3 active payments with the copy box checked and 2 active flag-0 categories give "2"
     * and "3" in the two placeholders.
     */
    public final void updateSummaryText() {
        int categoryCount = 0;
        int paymentCount = 0;
        for (Payment item : budgetItems) {
            if(item.active == 1){
            paymentCount++;
            }
        }
        // The payment count is shown as 0 when the copy box is off, because the done action
        // inserts payments only when that box is checked.
        if (!copyBudgetCheckBox.isChecked()) {
            paymentCount = 0;
        }
        for (Budget2 item : sourceSubcategoryCategories) {
            if(item.active == 1){
                categoryCount++;
            }
        }
        String text = getString(R.string.copy_budget_summary).replace("[xxnmberxx]", Integer.toString(categoryCount)).replace("[xxnmbr_incxx]", Integer.toString(paymentCount));
        summaryButton.setText(text);
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tick_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // There is no return here, so after finish the call continues to
        // super.onOptionsItemSelected below.
        if (itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
        if (itemId == R.id.button_done) {
            // Without access nothing is saved, but the item still counts as handled.
            if (!AccessChecker.hasAccess()) {
                BackgroundExecutor.showUpgradeDialog(this);
            } else {
                Budget updatedBudget = new Budget();
                MonthlyBudgetDao budgetDatabase = new MonthlyBudgetDao(getApplicationContext());

                startMillis = ValueUtils.startOfDay(startMillis);
                endMillis = ValueUtils.endOfDay(endMillis);

                // Dates are stored as whole seconds in int fields, matching how onCreate read
                // them.
                updatedBudget.startDate = (int) (startMillis / 1000L);
                updatedBudget.endDate = (int) (endMillis / 1000L);
                updatedBudget.type = budget.type;
                updatedBudget.sortType = budget.sortType;
                updatedBudget.comment = nameEditText.getText().toString();
                updatedBudget.description = noteEditText.getText().toString();
                updatedBudget.initialBalance = ValueUtils.parseDoubleSafe(amountEditText.getText().toString());

                AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                appPreferences.getRecentlyOpenedAccountId();

                // The new budget is inserted first because every copied row needs its id as
                // monthlyBudgetId.
                long id = budgetDatabase.insertBudget(updatedBudget);
                updatedBudget.budgetId = id;

                // The source start date is kept so payment and transaction dates can be shifted by
                // their offset into the period.
                Budget sourceBudget = budget;
                // paidAmount sums every carried-over payment, even ones not inserted. spentAmount
                // sums the source expenses of the flag-0 categories. Their difference drives the
                // adjustment payment.
                double diff = 0;
                double paidAmount = 0;
                double spentAmount = 0;


                Context dbContext = getApplicationContext();
                IncomeRepository paymentDb = new IncomeRepository(dbContext);
                ExpenseDao transactionDb = new ExpenseDao(dbContext);
                BudgetSectionDao categoryDb = new BudgetSectionDao(dbContext);
                SubCategoryDao subCategoryDb = new SubCategoryDao(getApplicationContext());

                // add the categories
                for (Budget2 item : sourceCategories) {
                    // With the box off, no category is inserted and payments keep their source
                    // categoryId.
                    if (copyBudgetCheckBox.isChecked()) {
                        item.monthlyBudgetId = (int) id;
                        item.token = null;
                        int oldId = (int) item.id;
                        // This is the amount left in the source period. Example: amount 500 and
                        // spent 320 leave 180. With initialAmount 0 the base becomes 500, so
                        // rollover gives 680 and otherwise 500.
                        double spent = item.amount - item.spent;
                        if (item.initialAmount == 0) {
                            item.initialAmount = item.amount;
                        }
                        if (item.rollover) {
                            item.amount = item.initialAmount + spent;
                        } else {
                            item.amount = item.initialAmount;
                        }

                        // insert returns the new row id, which replaces item.id. oldId is kept so
                        // the loop below can point matching payments at the copy.
                        item.id = categoryDb.insert(item);
                        for (int i = 0; i < budgetItems.size(); i++) {
                            if (budgetItems.get(i).categoryId == oldId) {
                                budgetItems.get(i).categoryId = (int) item.id;
                            }
                        }
                    }
                }
                for (int i = 0; i < budgetItems.size(); i++) {
                    Payment item = budgetItems.get(i);
                    if (item != null) {
                        item.monthlyBudgetId = (int) id;
                        item.token = null;
                        // The offset into the period is preserved. Example: source start 1,000,000
                        // s, new start 3,592,000 s and a payment at 1,086,400 s give 3,678,400 s,
                        // one day after the new start. Anything past the new end is clamped to the
                        // end, and rows with id 0 or less get the new start.
                        if (item.id > 0) {
                            long date = (long) item.transactionDate - sourceBudget.startDate + updatedBudget.startDate;
                            if (date > updatedBudget.endDate) {
                                date = updatedBudget.endDate;
                            }
                            item.transactionDate = (int) date;
                        } else {
                            item.transactionDate = (int) updatedBudget.startDate;
                        }
                        if (copyBudgetCheckBox.isChecked()) {
                            paymentDb.insert(item);
                        }
                        paidAmount += item.amount;
                    }
                }
                // These categories are copied whether or not any check box is set.
                for (Budget2 item : sourceSubcategoryCategories) {
                    if (item == null) {
                        continue;
                    }
                    logger.log("Copy category " + item.toMap());
                    item.monthlyBudgetId = (int) id;
                    item.token = null;
                    // item.id is still the source id at this point, because the insert result
                    // below goes into budgetSectionId. That keeps the sums and lookups on the
                    // source rows.
                    spentAmount += transactionDb.sumByBudgetSection((int) item.id);
                    double spent = item.amount - item.spent;
                    if (item.initialAmount == 0) {
                        item.initialAmount = item.amount;
                    }
                    if (item.rollover) {
                        item.amount = item.initialAmount + spent;
                    } else {
                        item.amount = item.initialAmount;
                    }
                    logger.log("Saving Category " + item.toMap());

                    long budgetSectionId = categoryDb.insert(item);
                    // Both lists are read by the source section id, so they return the original
                    // transactions and subcategories.
                    ArrayList<Expense2> transactionList = transactionDb.findByBudgetSection((int) item.id);
                    ArrayList<Transaction> subcategoryList = subCategoryDb.getByCategory(item.id);

                    // Each subcategory is inserted under the new section, and its id is replaced
                    // by the new one. The old id is kept so transactions can be relinked.
                    for (Transaction subItem : subcategoryList) {
                        subItem.categoryId = (int) budgetSectionId;
                        int subcategoryId = subItem.id;
                        logger.log("Saving Subcategory " + subItem.toMap());
                        subItem.id = (int) subCategoryDb.insert(subItem);
                        if (subItem.initialAmount == 0) {
                            subItem.initialAmount = subItem.amount;
                        }
                        // remaining amount after this subcategory's transactions
                        spent = subItem.amount;
                        // Transactions in the old subcategory are relinked to the copy, and their
                        // amounts are subtracted. Example: amount 100 with transactions of 30 and
                        // 45 leaves 25, so rollover gives 100 + 25 = 125.
                        for (int i = 0; i < transactionList.size(); i++) {
                            if (transactionList.get(i).subcategoryId == subcategoryId) {
                                transactionList.get(i).subcategoryId = subItem.id;
                                spent -= transactionList.get(i).amount;
                            }
                        }
                        // Rollover follows the parent category's flag, not a flag on the
                        // subcategory.
                        if (item.rollover) {
                            subItem.amount = subItem.initialAmount + spent;
                        } else {
                            subItem.amount = subItem.initialAmount;
                        }
                        // The row was inserted before its amount was recomputed, so this update
                        // writes the final amount.
                        subCategoryDb.update(subItem);
                    }
                    // Transactions are always relinked above, but they are stored only when this
                    // box is checked. They get the same date shift and clamp as payments.
                    if (copyTransactionsCheckBox.isChecked() && item.id > 0) {
                        for (Expense2 transactionItem : transactionList) {
                            transactionItem.budgetSessionId = (int) budgetSectionId;
                            transactionItem.token = null;
                            long date = (long) transactionItem.transactionDate - sourceBudget.startDate + updatedBudget.startDate;
                            if (date > updatedBudget.endDate) {
                                date = updatedBudget.endDate;
                            }
                            transactionItem.transactionDate = (int) date;
                            transactionDb.insertExpense(transactionItem);
                        }
                    }
                }

                // Example: paid 2000 and spent 1800 give a +200 surplus payment dated at the new
                // start. A negative diff is stored as a deficit with its negative amount. Both
                // titles name the source period.
                if (addDifferenceCheckBox.isChecked() && paidAmount != spentAmount) {
                    Payment adjustment = new Payment();
                    adjustment.monthlyBudgetId = (int) id;
                    adjustment.transactionDate = (int) updatedBudget.startDate;
                    diff = paidAmount - spentAmount;
                    adjustment.amount = diff;
                    if (diff > 0) {
                        adjustment.title = getString(R.string.surplus_title).replace("[xxmnthxx]", DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext()));
                    } else {
                        adjustment.title = getString(R.string.deficit_title).replace("[xxmnthxx]", DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext()));
                    }
                    paymentDb.insert(adjustment);
                }

                // Marking the copy as recently opened makes screens that read
                // getRecentlyOpenedAccountId, such as ConfigureBudgetActivity, open the new
                // budget.
                appPreferences.addRecentlyOpened(id);

                Toast.makeText(this, R.string.copy_budget_complete, Toast.LENGTH_SHORT).show();
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
