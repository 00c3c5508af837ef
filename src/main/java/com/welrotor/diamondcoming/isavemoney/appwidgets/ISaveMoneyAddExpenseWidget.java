/*
 * Widget provider that turns each placed instance into a single add-expense button, which opens
 * the main activity with a request for a new expense. On every update it builds the button layout
 * for each id. It attaches the click intent only when the app reports registration and a nonzero
 * recently opened budget id; otherwise it shows a short toast and pushes the layout without a
 * click action.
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
public class ISaveMoneyAddExpenseWidget extends AppWidgetProvider {
    public AppPreferences budgetStore;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them.
        budgetStore = new AppPreferences(context);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.imw_addentry_button);
                if (!AccessChecker.isRegistered()) {
                    Toast.makeText(context, context.getResources().getString(R.string.app_not_registered), Toast.LENGTH_SHORT).show();
                } else if ((int) budgetStore.getRecentlyOpenedAccountId() == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.no_budget_alert_message), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intent.putExtra("NOTIFICATION", "new_expense").putExtra("widget", true);
                    // Request code 0 with this action and target matches the summary widget's
                    // add-expense intent. Extras are ignored when matching, so both share one
                    // immutable PendingIntent that carries the same extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    views.setOnClickPendingIntent(R.id.imw_addEntryLayout_addExpenseButton, pendingIntent);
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
