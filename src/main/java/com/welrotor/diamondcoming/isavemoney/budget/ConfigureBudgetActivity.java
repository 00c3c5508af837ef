/*
 * Edits the recently opened budget. onCreate loads it by the id stored in preferences and fills
 * the date buttons, amount, name and note. It also gathers the dates of the budget's payments and
 * of the transactions in its flag-0 categories to fill a reminder label. The done action writes
 * the edited dates, amount, name and note back with updateBudget, then closes the screen.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.ui.ViewInflater;

import app.callbacks.DateButtonBinder;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.settings.AppPreferences;
import app.util.ValueUtils;
import app.format.DateFormatter;
import app.budget.picker.ConfigureAmountFocusListener;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * class that allows configuration of a budget's settings
 */
public class ConfigureBudgetActivity extends PermissionActivity implements ContextFragment.NoticeListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds Unix-second dates, sorted ascending in onCreate, so index 0 is the earliest.
     */
    public final ArrayList<Integer> reminderDays = new ArrayList<>(); // this will store the reminder days
    public EditText amountEditText;
    public Button endDateButton;
    public EditText nameEditText;
    public EditText noteEditText;
    public TextView periodLabel;
    public Button startDateButton;
    public TextView reminderLabel;
    public ImageButton clearReminderButton;

    public AppPreferences settings;
    public Budget budget;
    public MonthlyBudgetDao budgetDatabase;
    /**
     * The period in milliseconds, read back and converted to seconds by the done action.
     */
    public long startMillis = 0;
    public long endMillis = 0;
    /**
     * reminderMillis is the earliest collected date. reminderSelectedMillis is the same date when
     * there is only one, otherwise the value taken through getFromEnd.
     */
    public long reminderMillis = 0;
    public long reminderSelectedMillis = 0;

    @Override
    public final void onDialogAction(Bundle bundle) {

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        settings = new AppPreferences(getApplicationContext());
        // The theme has to be set before setContentView for the layout to use it.
        if (settings.getThemeChoice() == 1) {
            setTheme(R.style.Theme_Choice1);
        } else if (settings.getThemeChoice() == 2) {
            setTheme(R.style.Theme_Choice2);
        } else if (settings.getThemeChoice() == 3) {
            setTheme(R.style.Theme_Choice3);
        } else {
            setTheme(R.style.Theme_Choice0);
        }

        setContentView(R.layout.activity_modify_budget);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        getResources().getStringArray(R.array.paymentTypes);

        startDateButton = findViewById(R.id.budget_start_date);
        endDateButton = findViewById(R.id.budget_end_date);
        nameEditText = findViewById(R.id.edit_budget_name);
        noteEditText = findViewById(R.id.edit_budget_note);
        periodLabel = findViewById(R.id.lblperiod);

        reminderLabel = findViewById(R.id.lblnextbill);
        amountEditText = findViewById(R.id.budget_amount);

        clearReminderButton = findViewById(R.id.clear_button);


        getSupportActionBar().setTitle(getString(R.string.title_activity_modify_budget));
        settings = new AppPreferences(getApplicationContext());
        // This id is the one CloneBudgetActivity sets after a copy, so a fresh copy is what opens
        // here.
        int budgetId = (int) settings.getRecentlyOpenedAccountId();
        budgetDatabase = new MonthlyBudgetDao(getApplicationContext());

        ArrayList<Budget> budgetList = budgetDatabase.listBudgetsById(budgetId);
        // With no matching budget the form stays empty. The done action then saves nothing but
        // still reports the item as handled.
        budget = budgetList.isEmpty() ? null : budgetList.get(0);
        if (budget != null) {
            // Stored seconds become milliseconds. The 1000L makes the multiplication long, so it
            // cannot overflow.
            startMillis = budget.startDate * 1000L;
            endMillis = budget.endDate * 1000L;
            DateButtonBinder.bindDate(settings, startMillis, startDateButton);
            DateButtonBinder.bindDate(settings, endMillis, endDateButton);

            amountEditText.setText(Double.toString(budget.initialBalance));

            // An empty name shows the formatted period instead, and saving then stores that text
            // as the comment.
            if (budget.comment == null || budget.comment.equals("")) {
                nameEditText.setText(DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext()));
            } else {
                nameEditText.setText(budget.comment);
            }
            if (budget.description != null && !budget.description.equals("")) {
                noteEditText.setText(budget.description);
            }

            String form = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
            periodLabel.setText(getString(R.string.modify_budget_for_period).replace("[xxmnthxx]", form));

            startDateButton.setOnClickListener(new StartDateClickListener(this));
            endDateButton.setOnClickListener(new EndDateClickListener(this));

            amountEditText.setOnFocusChangeListener(new ConfigureAmountFocusListener(this));
            clearReminderButton.setOnClickListener(new ValueClickListener(this));

            // get all the reminder days from payments and categories and transactions
            final Context context = getApplicationContext();
            IncomeRepository paymentsDatabase = new IncomeRepository(context);
            BudgetSectionDao categoriesDatabase = new BudgetSectionDao(context);
            ExpenseDao transactionsDatabase = new ExpenseDao(context);

            ArrayList<Payment> paymentsList = paymentsDatabase.getByMonthlyBudget((int) budget.budgetId);
            // Only categories listed with flag 0 contribute transaction dates, alongside every
            // payment in the budget.
            final ArrayList<Budget2> categoriesList = categoriesDatabase.listByBudget((int) budget.budgetId, 0);
            ArrayList<Expense2> transactionsList;
            for (Payment item : paymentsList) {
                reminderDays.add(item.transactionDate);
            }
            for (Budget2 itemx : categoriesList) {
                transactionsList = transactionsDatabase.findByBudgetSection((int) itemx.id);
                for (Expense2 itemy : transactionsList) {
                    reminderDays.add(itemy.transactionDate);
                }
            }
            // Example: [300, 100, 200] sorts to [100, 200, 300], so date1 is 100 and shows as
            // 100,000 ms.
            Collections.sort(reminderDays);
            // With no dates the reminder label is hidden and the period label is shown instead.
            // With one or more dates it is the other way round.
            if (reminderDays.size() <= 0) {
                reminderLabel.setVisibility(View.GONE);
                periodLabel.setVisibility(View.VISIBLE);
            } else if(reminderDays.size() == 1){
                reminderLabel.setVisibility(View.VISIBLE);
                periodLabel.setVisibility(View.GONE);
                int date1 = reminderDays.get(0);

                reminderLabel.setText(getString(R.string.notify_reminder).replace("[xxdtexx]", DateFormatter.format(date1 * 1000L, settings.getDateFormat())));

                // With a single date, both reminder fields hold the same millisecond value.
                reminderSelectedMillis = (long) date1 * 1000L;
                reminderMillis = (long) date1 * 1000L;

            } else {
                reminderLabel.setVisibility(View.VISIBLE);
                periodLabel.setVisibility(View.GONE);
                int date1 = reminderDays.get(0);
                // The value is cast from Integer because getFromEnd returns a general type.
                int date2 = (Integer) ViewInflater.getFromEnd(1, reminderDays);
                reminderLabel.setText(getString(R.string.notify_next_reminder).replace("[xxdte1xx]", DateFormatter.format(date1 * 1000L, settings.getDateFormat())).replace("[xxdte2xx]", DateFormatter.format(date2 * 1000L, settings.getDateFormat())));

                reminderSelectedMillis = (long) date2 * 1000L;
                reminderMillis = (long) date1 * 1000L;

            }
        }
        ToolbarHelper.setup(this, toolbar, null);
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
        // super.onOptionsItemSelected.
        if (itemId == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
        if (itemId == R.id.button_done) {
            // Without access a dialog is shown with the "configure_budget" tag, and nothing is
            // saved.
            if (!AccessChecker.hasAccess()) {
                AccessChecker.showDialog(this, "configure_budget");
            } else if (budget != null) {
                hideKeyboard();
                // update the budget from the form
                budget.startDate = (int) (startMillis / 1000L);
                // Milliseconds are cut to whole seconds to match the int date fields.
                budget.endDate = (int) (endMillis / 1000L);

                budget.initialBalance = ValueUtils.parseDoubleSafe(amountEditText.getText().toString());
                budget.comment = nameEditText.getText().toString();
                budget.description = noteEditText.getText().toString();
                // The budget object keeps its budgetId, so this updates the existing row rather
                // than inserting a new one as cloning does.
                budgetDatabase.updateBudget(budget);

                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
