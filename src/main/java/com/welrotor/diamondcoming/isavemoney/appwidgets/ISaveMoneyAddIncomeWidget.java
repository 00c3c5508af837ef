/*
 * Widget provider that renders each placed instance as one add-income button, which opens the main
 * activity with a request for a new income. Each update rebuilds the button layout for every id.
 * The click intent is attached only when the app is registered and a nonzero recently opened
 * budget id is stored; otherwise a toast explains why and the layout goes out without an action.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.access.AccessChecker;

/**
 * Implementation of App Widget functionality.
 */
public class ISaveMoneyAddIncomeWidget extends AppWidgetProvider {
    public AppPreferences budgetStore;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them.
        budgetStore = new AppPreferences(context);

        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.imw_addincome_entry_button);

            if (!AccessChecker.isRegistered()) {
                Toast.makeText(context, context.getResources().getString(R.string.app_not_registered), Toast.LENGTH_SHORT).show();
            } else if ((int) budgetStore.getRecentlyOpenedAccountId() == 0) {
                Toast.makeText(context, context.getResources().getString(R.string.no_budget_alert_message), Toast.LENGTH_SHORT).show();
            } else {


                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra("NOTIFICATION", "new_income").putExtra("widget", true);
                // Request code 1 with the update action keeps this intent apart from the
                // add-expense widget's code 0. It equals the summary widget's add-income intent in
                // action, target and extras, so both resolve to the same immutable PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.imw_addEntryLayout_addIncomeButton, pendingIntent);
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
