/*
 * Lets the user choose whether the home-screen widget shows expense and income, then hands the
 * widget back to its host. onCreate marks the result as canceled, reads the widget id from the
 * launching intent and fills both switches from the stored preferences. The save button's listener
 * writes the switches back, asks the widget's provider to redraw that one id, and only then
 * reports RESULT_OK. Closing through the toolbar menu leaves the canceled result in place.
 */
package com.welrotor.diamondcoming.isavemoney.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import core.app.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;
import core.app.util.AppUtils;

/**
 * The configuration screen for the app widget.
 */
public class AppWidgetConfigureActivity extends BaseActivity {

    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public AppPreferences preferences;
    public Switch showExpenseSwitch;
    public Switch showIncomeSwitch;

    /**
     * Each flag is committed and backup is notified separately, under the same key names onCreate
     * reads. The update broadcast targets the provider registered for appWidgetId and carries only
     * that id, so its onUpdate redraws just the placed widget before the host receives the OK
     * result.
     */
    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // save preferences
            Context context = AppWidgetConfigureActivity.this;

            preferences.editor.putBoolean("pref_widget_show_expense", showExpenseSwitch.isChecked());
            preferences.editor.commit();
            preferences.backupManager.dataChanged();
            preferences.editor.putBoolean("pref_widget_show_income", showIncomeSwitch.isChecked());
            preferences.editor.commit();
            preferences.backupManager.dataChanged();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // The provider is looked up by the id taken from the launching intent; onCreate closes
            // the screen when that id is invalid, so this path is reached with a real id.
            updateIntent.setComponent(appWidgetManager.getAppWidgetInfo(appWidgetId).provider);
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            context.sendBroadcast(updateIntent);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        // Created before the switches are filled below, which read its sharedPreferences.
        preferences = new AppPreferences(getApplicationContext());

        setContentView(R.layout.activity_app_widget_configure);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        e0(toolbar);
        f.b.c.a actionBar = a0();
        actionBar.o(true);
        actionBar.u(getString(R.string.widget_conf_title));
        actionBar.m(true);
        actionBar.q(R.drawable.ic_clear_black_24dp);

        showExpenseSwitch = (Switch) findViewById(R.id.show_expense);
        showIncomeSwitch = (Switch) findViewById(R.id.show_income);

        findViewById(R.id.save_button).setOnClickListener(saveClickListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra leaves INVALID_APPWIDGET_ID, which the next check turns into
            // finish().
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not return from onCreate, so the switches below are still filled and
            // the launch event still logged before the screen closes.
            finish();
        }

        // Both flags default to false, so a first configuration shows both switches off.
        showExpenseSwitch.setChecked(preferences.sharedPreferences.getBoolean("pref_widget_show_expense", false));
        showIncomeSwitch.setChecked(preferences.sharedPreferences.getBoolean("pref_widget_show_income", false));

        showExpenseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            }

        });

        showIncomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            }

        });
        AppUtils.logEvent("place_widget", 33, getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen without saving; the RESULT_CANCELED set in onCreate
        // stays the result, so the host drops the placement.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
