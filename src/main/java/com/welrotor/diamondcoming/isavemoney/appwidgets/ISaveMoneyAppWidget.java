/*
 * Widget provider for a summary widget that shows the recently opened budget's name and remaining
 * balance, with buttons to add an expense or an income. onUpdate computes totals once into
 * instance fields: it reads the budget, its incomes and its sections through the DAO classes and
 * sums spending per section. It then renders every widget id from those same values. Registration
 * is checked first and the budget id second; only the normal case gets the balance text and the
 * two add buttons, while the whole layout always opens the main activity.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.logging.Logger;

import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Payment;

import app.util.CurrencyUtils;

import app.settings.AppPreferences;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.access.AccessChecker;

import java.util.List;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class ISaveMoneyAppWidget extends AppWidgetProvider {

    /**
     * Running sums that onUpdate resets to zero at the start of each update, before any budget
     * data is read.
     */
    public Double totalIncome;
    public Double totalSpent;
    public Double totalBudgeted;
    public String budgetName = "";
    /**
     * Starts true and is changed only in onUpdate, which sets it to false when a nonzero budget id
     * is stored.
     */
    public Boolean noBudget = true;
    public final AmountFormatter logger = new AmountFormatter();
    public AppPreferences budgetStore;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        budgetStore = new AppPreferences(context);

        totalIncome = 0.0;
        totalSpent = 0.0;
        totalBudgeted = 0.0;
        int recentBudgetId = (int) budgetStore.getRecentlyOpenedAccountId();

        Logger.log("Budget Id: " + recentBudgetId);

        if (recentBudgetId!=0) {
            noBudget = false;
                // Only the first returned budget supplies the name and initial balance; with an
                // empty list the name keeps its previous value and income is the payments alone.
                List<Budget> budgetList = new MonthlyBudgetDao(context).listBudgetsById(recentBudgetId);
                List<Payment> incomeList = new IncomeRepository(context).getByMonthlyBudget(recentBudgetId);

                Logger.log("Incomes: "+incomeList.size());
                List<Budget2> budgetSectionList = new BudgetSectionDao(context).listByBudget((int) recentBudgetId, 0);

                Logger.log("Budget Section: "+budgetSectionList.size());

                Logger.log("Number of budget: " + budgetList.size());
                if (budgetList.size() > 0) {


                    Budget budget = budgetList.get(0);
                    // Income starts from the budget's initial balance and then adds every payment,
                    // so a balance of 100 with payments of 200 and 50 gives 350.
                    totalIncome += budget.initialBalance;

                    String budgetNameString = DateFormatter.getDisplayTimeText(budget.toSummary(), context);

                    // Names longer than 27 characters are cut to their first 26; a name of exactly
                    // 27 is kept whole.
                    if (budgetNameString.length() > 27) {
                        budgetNameString = budgetNameString.substring(0, 26);
                    }
                    budgetName = budgetNameString;
                }
                for (int i = 0; i < incomeList.size(); i++) {
                    totalIncome +=  incomeList.get(i).amount;
                }

                for (int i = 0; i < budgetSectionList.size(); i++) {
                    Budget2 budgetSection = budgetSectionList.get(i);
                    // Each section gets its own ExpenseDao query. A section with amount 0 and 40
                    // spent adds 40 to both budgeted and spent, while one with amount 100 and 40
                    // spent adds 100 and 40.
                    double spentAmount = new ExpenseDao(context).sumByBudgetSection((int) budgetSection.id);
                    // Sections without a set amount count their spending as budgeted
                    totalBudgeted += budgetSection.amount <= 0 ? spentAmount : budgetSection.amount;
                    totalSpent += spentAmount;
                }
        }

        // Registration is checked once and shared by all widget ids in this update.
        boolean  isRegistered = AccessChecker.isRegistered();


        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ims_widget);



            Locale localeFormat = CurrencyUtils.toLocale(budgetStore.getCurrency());
            Intent appOpen = new Intent(context, MainActivity.class).putExtra("widget", true);
            // Request code 1 with no action keeps this intent distinct from the add-income intent
            // below, which uses the same code but sets an action.
            views.setOnClickPendingIntent(R.id.ims_widget_whole_layout, PendingIntent.getActivity(context, 1, appOpen, PendingIntent.FLAG_IMMUTABLE));

            // Registration is checked before the budget, so an unregistered app shows its message
            // even when a budget exists.
            if (!isRegistered) {
                String notRegisteredAlertString = context.getResources().getString(R.string.app_not_registered);
                views.setViewVisibility(R.id.ims_widget_message_layout, View.VISIBLE);
                views.setViewVisibility(R.id.ims_widget_body_layout, View.GONE);
                views.setTextViewText(R.id.ims_widget_message, notRegisteredAlertString);
            } else if (noBudget) {
                String noBudgetAlertString = context.getResources().getString(R.string.no_budget_alert_message);

                views.setViewVisibility(R.id.ims_widget_message_layout, View.VISIBLE);
                views.setViewVisibility(R.id.ims_widget_body_layout, View.GONE);
                views.setTextViewText(R.id.ims_widget_message, noBudgetAlertString);

            } else {
                views.setViewVisibility(R.id.ims_widget_message_layout, View.GONE);
                views.setViewVisibility(R.id.ims_widget_body_layout, View.VISIBLE);
                views.setTextViewText(R.id.ims_widget_message, "");
                views.setTextViewText(R.id.ims_widget_budget_name, budgetName);
                // The one amount shown is income minus spending, e.g. 350 - 120 = 230. It is
                // formatted in the locale mapped from the stored currency, with or without
                // decimals as stored.
                views.setTextViewText(R.id.imw_menuLayout_incomeAmount, AmountFormatter.format(totalIncome - totalSpent, localeFormat, budgetStore.isDisplayDecimal()));



                Intent addExpenseIntent = new Intent(context, MainActivity.class);
                addExpenseIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                addExpenseIntent.putExtra("NOTIFICATION", "new_expense").putExtra("widget", true);
                views.setOnClickPendingIntent(R.id.imw_addEntryLayout_addExpenseButton, PendingIntent.getActivity(context, 0, addExpenseIntent, PendingIntent.FLAG_IMMUTABLE));

                Intent addIncomeIntent = new Intent(context, MainActivity.class);
                addIncomeIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                addIncomeIntent.putExtra("NOTIFICATION", "new_income").putExtra("widget", true);
                views.setOnClickPendingIntent(R.id.imw_addEntryLayout_addIncomeButton, PendingIntent.getActivity(context, 1, addIncomeIntent, PendingIntent.FLAG_IMMUTABLE));
            }
                appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }

    @Override
    public final void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public final void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
