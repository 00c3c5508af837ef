/*
 * Lets the user choose whether a home-screen widget shows expenses and income, and confirms the
 * widget's placement to the host. onCreate first sets a cancelled result, reads the widget id from
 * the launching intent and fills the two switches from AppPreferences. The save listener writes
 * the switch states back to AppPreferences, sends an update broadcast aimed at this one widget,
 * and returns RESULT_OK carrying the same id.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.common.ui.BaseActivity;

public class AppWidgetConfigureActivity extends BaseActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries EXTRA_APPWIDGET_ID; the save
     * listener uses it both for the update broadcast and for the result.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Switch expenseSwitch;
    Switch incomeSwitch;
    AppPreferences settings;
    /**
     * Writes the preferences first, then broadcasts the update, then replaces the cancelled result
     * with RESULT_OK and closes.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = AppWidgetConfigureActivity.this;
            settings.setShowExpense(expenseSwitch.isChecked());
            settings.setShowIncome(incomeSwitch.isChecked());

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The explicit component sends the broadcast only to the provider that owns this
            // widget id, and the one-element id array limits the update to this widget.
            updateIntent.setComponent(appWidgetManager.getAppWidgetInfo(widgetId).provider);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
            context.sendBroadcast(updateIntent);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Overrides the RESULT_CANCELED set in onCreate, so the host keeps the widget only
            // after a save.
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so backing out, the up button or an early finish all report
        // cancellation, and the host then drops the unconfigured widget.
        setResult(RESULT_CANCELED);
        settings = new AppPreferences(getApplicationContext());

        setContentView(R.layout.activity_app_widget_configure);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.b(true);
        actionBar.a(getString(R.string.widget_conf_title));
        firebaseAnalytics = com.google.firebase.a.a_2.a(this);
        actionBar.a(true);
        actionBar.b(R.drawable.ic_clear_black_24dp);
        expenseSwitch = (Switch)findViewById(R.id.show_expense);
        incomeSwitch = (Switch)findViewById(R.id.show_income);

        View button = findViewById(R.id.save_button);
        button.setOnClickListener(saveListener);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras at all, widgetId keeps its invalid default and the check below closes the
        // screen.
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only schedules closing, so the rest of onCreate still runs after it.
            finish();
        }

        // Prefilled from the stored values, so reopening the screen shows the last saved choice.
        expenseSwitch.setChecked(settings.getShowExpense());
        incomeSwitch.setChecked(settings.getShowIncome());

        expenseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        incomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });


        logEvent("place_widget", "1", "widget_set");
    }

    /**
     * Any menu item, including the home/up arrow, closes the screen and leaves the cancelled
     * result in place.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
