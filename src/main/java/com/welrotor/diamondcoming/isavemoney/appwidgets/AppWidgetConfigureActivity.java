/*
 * Lets the user choose whether a placed widget shows expenses and incomes, and stores the two
 * choices as booleans in the shared preferences of an AppPreferences instance. onCreate reads the
 * widget id from the launching intent, loads the saved flags into two switches and wires up the
 * save button. The save listener then writes the switch states back, asks that widget's own
 * provider to redraw it, and returns the id to the host. The result stays cancelled unless save
 * runs, so leaving any other way cancels the placement.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.navigation.PermissionActivity;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import listeners.SwitchListener;

/**
 * Configuration screen for the app widgets.
 */
public class AppWidgetConfigureActivity extends PermissionActivity {

    /**
     * Alias for the framework's invalid id; the appWidgetId field below starts at the same value.
     */
    public static final int NO_WIDGET_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    public Switch expenseSwitch;
    public Switch incomeSwitch;
    public AppPreferences settingsStore;

    public final SaveClickListener saveListener = new SaveClickListener();
    /**
     * Stays at the invalid value when the launching intent carries no extras, or carries extras
     * without a widget id.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        settingsStore = new AppPreferences(this.getApplicationContext());
        setContentView(R.layout.imw_widget_configure);

        Toolbar mToolbar= findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar =getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.title_settings));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_chevron_left_24);

        expenseSwitch = findViewById(R.id.widgetSettings_showExpense_switchWidget);
        incomeSwitch = findViewById(R.id.widgetSettings_showIncome_switchWidget);

        findViewById(R.id.widget_settings_save_button).setOnClickListener(saveListener);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Both flags default to false, so before anything is saved both switches start off.
        expenseSwitch.setChecked(settingsStore.preferences.getBoolean("pref_widget_show_expense", false));
        incomeSwitch.setChecked(settingsStore.preferences.getBoolean("pref_widget_show_income", false));

        expenseSwitch.setOnCheckedChangeListener(new SwitchListener());
        incomeSwitch.setOnCheckedChangeListener(new SwitchListener());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up arrow set in onCreate, closes the screen without
        // saving and leaves the cancelled result in place.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Attached to the save button through the saveListener field; it reads the activity's
     * switches, store and widget id directly.
     */
    class SaveClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            final Context context = AppWidgetConfigureActivity.this;
            // Both editor variables refer to the same settingsStore.editor field. Each value is
            // committed synchronously before the next step, so the update broadcast below sees the
            // stored flags.
            SharedPreferences.Editor expenseEditor = settingsStore.editor;
            expenseEditor.putBoolean("pref_widget_show_expense", expenseSwitch.isChecked());
            expenseEditor.commit();
            settingsStore.backupManager.dataChanged();

            SharedPreferences.Editor incomeEditor = settingsStore.editor;
            incomeEditor.putBoolean("pref_widget_show_income", incomeSwitch.isChecked());
            incomeEditor.commit();
            settingsStore.backupManager.dataChanged();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (info != null) {
                // The broadcast goes explicitly to the provider registered for this id, with a
                // one-element id array, so only that provider's onUpdate runs and only for this
                // widget.
                Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                updateIntent.setComponent(info.provider);
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                context.sendBroadcast(updateIntent);
            }

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    }
}
