/*
 * Small variant of the gauge widget that reuses its parent's totals and message handling but shows
 * plain amounts instead of drawn gauges. onUpdate sets the preferences store before calling the
 * inherited refreshTotals. It then fills each widget id with the budget name, total income,
 * spending shown as a negative amount, and add-expense and add-income buttons. When the app is
 * unregistered or has no budget, it shows a message instead.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import app.util.CurrencyUtils;

import app.format.AmountFormatter;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.RemoteViews;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Locale;

import app.access.AccessChecker;

/**
 * Provider for the small widget.
 */
public class ImsSmallWidgetProvider extends ISaveMoneyAppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Must come before refreshTotals, which reads the budget id from this store.
        budgetStore = new AppPreferences(context);
        Resources res = context.getResources();
        String[] typeface_name = res.getStringArray(R.array.ims_widgets_spinner_typeface);

        Locale localeFormat = CurrencyUtils.toLocale(budgetStore.getCurrency());

        // Computed once and shared by every widget id in this update; this call is also what
        // clears noBudget.
        refreshTotals(context);
        boolean  isRegistered = AccessChecker.isRegistered();

        for (int appWidgetId = 0; appWidgetId < N; ++appWidgetId) {
            int currentId = appWidgetIds[appWidgetId];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.ims_small_widget);
            Intent appOpen = new Intent(context, MainActivity.class).putExtra("widget", true);
            views.setOnClickPendingIntent(R.id.ims_widget_whole_layout, PendingIntent.getActivity(context, 1, appOpen, PendingIntent.FLAG_IMMUTABLE));


            if (!isRegistered) {
                showMessage(views, context.getResources().getString(R.string.app_not_registered));
            } else if (noBudget) {
                showMessage(views, context.getResources().getString(R.string.no_budget_alert_message));

            } else {
                views.setViewVisibility(R.id.ims_widget_message_layout, View.GONE);
                views.setViewVisibility(R.id.ims_widget_body_layout, View.VISIBLE);
                views.setTextViewText(R.id.ims_widget_message, "");
                views.setTextViewText(R.id.imw_bodyLayout_budgetName, budgetName);

                // Income is shown as the plain sum of payments, not the balance that the gauge
                // widget shows.
                views.setTextViewText(R.id.ims_small_menu_income, AmountFormatter.format(totalIncome, localeFormat, budgetStore.isDisplayDecimal()));

                // Spending is negated before formatting, so 120 spent is passed to the formatter
                // as -120 in the stored currency's locale.
                Double offsetNegative = totalSpent * -1.00;
                views.setTextViewText(R.id.ims_small_menu_spent, AmountFormatter.format(offsetNegative, localeFormat, budgetStore.isDisplayDecimal()));


                Intent addExpenseIntent = new Intent(context, MainActivity.class);
                addExpenseIntent.putExtra("NOTIFICATION", "new_expense").putExtra("widget", true);
                // Request code 0 without an action keeps the expense intent distinct from both
                // code 1 intents.
                views.setOnClickPendingIntent(R.id.imw_addentry_addexpense_button, PendingIntent.getActivity(context, 0, addExpenseIntent, PendingIntent.FLAG_IMMUTABLE));

                Intent addIncomeIntent = new Intent(context, MainActivity.class);
                // the action keeps it apart from the whole-layout intent, which has the same request code
                addIncomeIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                addIncomeIntent.putExtra("NOTIFICATION", "new_income").putExtra("widget", true);
                views.setOnClickPendingIntent(R.id.imw_addentry_addincome_button, PendingIntent.getActivity(context, 1, addIncomeIntent, PendingIntent.FLAG_IMMUTABLE));


            }
            appWidgetManager.updateAppWidget(currentId, views);
        }
    }
}
