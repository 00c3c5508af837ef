/*
 * Fills the small widget layout from the same totals as its parent: it reuses loadTotals and
 * showMessage and replaces only onUpdate. Instead of ring images it writes income and spending as
 * formatted text, and wires the open-app, add-expense and add-income clicks the same way as the
 * larger widget.
 */
package com.welrotor.diamondcoming.isavemoney.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import core.app.data.prefs.AppPreferences;
import core.app.util.AppUtils;
import core.app.util.locale.CurrencyLocales;
import feature.premium.PremiumCheck;

import java.util.Locale;

public class ImsSmallWidgetProvider extends ISaveMoneyAppWidgetProvider {

    /**
     * Totals and the premium state are computed once per call and shared by every id; a
     * non-premium user or a missing budget gets the message view, otherwise the content view.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        logger.log( "UpdateWidget Updated All");
        preferences = new AppPreferences(context);
        monthNames = context.getResources().getStringArray(R.array.months_array);

        String currencyCode = preferences.getCurrency();
        Locale currencyLocale = CurrencyLocales.getLocale(currencyCode);
        // Must run before the loop, which reads the budgetNotFound flag, budgetDescription and the
        // totals it fills.
        loadTotals(context);

        // Perform this loop procedure for each App Widget that belongs to this provider
        Boolean isPremium = PremiumCheck.isPremium(preferences);
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Get the layout for the App Widget and attach an on-click listener to the button
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.isavemoney_small_widget);

            // Register an onClickListener
            Intent intent = new Intent(context, MainActivity.class);
            // The income button below uses request code 2, so the two PendingIntents do not
            // match each other.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, AppUtils.getPendingIntentFlags());

            views.setOnClickPendingIntent(R.id.open_app, pendingIntent);

            if (!isPremium) {
                showMessage(views, context.getResources().getString(R.string.widget_upgrade));
            } else {

                if (this.budgetNotFound) {
                    showMessage(views, context.getResources().getString(R.string.widget_not_found));
                } else {
                    views.setViewVisibility(R.id.message_wrapper, View.GONE);
                    views.setViewVisibility(R.id.content_display, View.VISIBLE);
                    views.setTextViewText(R.id.display_user_message,"");

                    //load budget description
                    views.setTextViewText(R.id.budgetDescription, budgetDescription);
                    // Spending is negated for display, so 500 spent shows as the formatted -500
                    // beside the income total; both use formatCurrency with the stored currency's
                    // locale.
                    views.setTextViewText(R.id.netIncomeValue, AppUtils.formatCurrency(this.totalIncome, currencyLocale));
                    views.setTextViewText(R.id.netExpenseValue, AppUtils.formatCurrency(this.totalExpense * -1, currencyLocale));
                    //add expense button
                    Intent expenseIntent = new Intent(context, MainActivity.class);
                    expenseIntent.putExtra("NOTIFICATION", "new_expense");
                    // Request code 0 keeps the expense PendingIntent apart from the open-app one
                    // (1) and the income one (2), which differ from it only in extras.
                    PendingIntent expensePendingIntent = PendingIntent.getActivity(context, 0, expenseIntent, AppUtils.getPendingIntentFlags());
                    views.setOnClickPendingIntent(R.id.add_expense, expensePendingIntent);

                    //add income button
                    Intent incomeIntent = new Intent(context, MainActivity.class);
                    incomeIntent.putExtra("NOTIFICATION", "new_income");
                    PendingIntent incomePendingIntent = PendingIntent.getActivity(context, 2, incomeIntent, AppUtils.getPendingIntentFlags());
                    views.setOnClickPendingIntent(R.id.add_income, incomePendingIntent);
                }
            }

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }
}
