/*
 * Runs the forecast settings screen. On creation it makes sure the forecast table holds at least
 * one row, inserting a default row when the store is empty. It then fills the widgets from
 * AppPreferences and attaches listener objects, each built with this activity. The action bar's
 * next item saves the two switches and the initial balance to shared preferences and marks
 * forecasting as configured. It then closes this screen and opens FcstCalendarActivity. Home just
 * closes the screen, and reopens the calendar only if that configured flag was already set.
 */
package com.pelrivel.forecast.estimator;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.ArrayList;
import java.util.Calendar;

import core.app.data.db.BudgetDbHelper;
import core.app.data.db.ForecastStore;
import core.app.data.prefs.AppPreferences;
import core.app.forecast.listeners.AddButtonClickListener;
import core.app.forecast.listeners.CalculatorClickListener;
import core.app.forecast.listeners.CurrencyClickListener;
import core.app.forecast.listeners.DayChoiceListener;
import core.app.forecast.listeners.FocusChangeListener;
import core.app.forecast.listeners.MonthChoiceListener;
import core.app.forecast.listeners.StartDateClickListener;
import core.app.forecast.listeners.SubButtonClickListener;
import core.app.forecast.listeners.WeekChoiceListener;
import app.common.ui.BaseActivity;
import core.app.util.FormatUtils;
import core.support.text.helpers.StringUtils;

/**
 * onNotice is empty, so any dialog result delivered through NoticeDialogListener is discarded. The
 * widget fields are public, and each listener object below receives this activity.
 */
public class FcstSettingsActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    /**
     * Used only as the number_move value of the seeded forecast row.
     */
    public static final int DEFAULT_VALUE = 0;

    public Button startDateButton;
    public EditText initialBalanceInput;
    public Switch includeRecurringSwitch;
    public Switch includeBudgetsSwitch;
    public ImageView calculatorButton;
    public ImageView currencyExchangeButton;
    public RadioButton dayRadio;
    public RadioButton weekRadio;
    public RadioButton monthRadio;
    public TextView multiplierText;
    public ImageButton subButton;
    public ImageButton addButton;

    public int period = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // appPreferences is assigned here, before the layout is set, and every later preference
        // read in onCreate depends on it.
        applyPreferences(appPreferences = new AppPreferences(getApplicationContext()));
        setContentView(R.layout.activity_fcst_settings);
        Toolbar toolbar_setting = findViewById(R.id.my_toolbar);
        setToolbar(toolbar_setting, getString(R.string.txn_estimator_settings));

        ForecastStore forecastStore = new ForecastStore(getApplicationContext());
        // Seeds only when the store returns an empty list, so repeat launches do not add another
        // default row.
        if (forecastStore.getAll().size() <= 0) {
            new ArrayList<>();

            // Start and reference dates are stored in milliseconds, but insert_date below is
            // stored in seconds; for example 1,700,000,000,000 ms becomes 1,700,000,000 s.
            long startTimeInMillis = Calendar.getInstance().getTimeInMillis();
            long refTimeInMillis = Calendar.getInstance().getTimeInMillis();
            Double initialBalance = 0.0;
            SQLiteDatabase db = new BudgetDbHelper(
                    forecastStore.context).getWritableDatabase();
            long insertDate = System.currentTimeMillis() / 1000;
            String token = forecastStore.generateToken();

            ContentValues values = new ContentValues();
            values.put("start_date", startTimeInMillis);
            values.put("ref_date", refTimeInMillis);
            // The row starts with range 2 and multiplier 1. Range 2 is the value that checks
            // monthRadio when getRange is tested below.
            values.put("range", 2);
            values.put("multiplier", 1);
            values.put("start_balance", initialBalance);
            values.put("number_move", DEFAULT_VALUE);
            values.put("active", 1);
            values.put("insert_date", insertDate);
            values.put("token", token);
            // The row id returned by insert is not checked, so a failed insert leaves the table
            // empty and the seeding is tried again on the next launch.
            db.insert("forecast", null, values);

            if (db.isOpen())
                db.close();

            // Tells the backup manager about the new row, once the database handle is closed.
            forecastStore.backupManager.dataChanged();
        }

        startDateButton = findViewById(R.id.start_date);
        initialBalanceInput = findViewById(R.id.fx_initial_balance);
        calculatorButton = findViewById(R.id.calculator);
        currencyExchangeButton = findViewById(R.id.currency_exchange);
        includeRecurringSwitch = findViewById(R.id.include_recurring_tnx);
        includeBudgetsSwitch = findViewById(R.id.include_budgets_data);
        dayRadio = findViewById(R.id.choice_day);
        weekRadio = findViewById(R.id.choice_week);
        monthRadio = findViewById(R.id.choice_month);
        multiplierText = findViewById(R.id.multiplier);
        subButton = findViewById(R.id.sub_button);
        addButton = findViewById(R.id.add_button);

        // The budgets switch is saved under the key pref_PREF_fcst_include_current_tnx when next
        // is pressed, not under a budgets key.
        includeRecurringSwitch.setChecked(appPreferences.getIncludeRecurring());
        includeBudgetsSwitch.setChecked(appPreferences.getIncludeBudgets());
        StringUtils.setDateText(appPreferences, appPreferences.getStartDate(), startDateButton);
        // Reads the balance directly by key with a default of 0.0, so a fresh install shows "0.0".
        // The same key is written when next is pressed.
        initialBalanceInput.setText(new StringBuilder("").append(appPreferences.sharedPreferences.getFloat(
                "pref_fcst_initial_balance",
                (float) 0.0)).toString());

        calculatorButton.setOnClickListener(new CalculatorClickListener(this));
        currencyExchangeButton.setOnClickListener(new CurrencyClickListener(this));
        startDateButton.setOnClickListener(new StartDateClickListener(this));
        initialBalanceInput.setOnFocusChangeListener(new FocusChangeListener(this));

        // Range values 0, 1 and 2 check the day, week and month radio buttons. Any other value
        // leaves all three unchecked.
        if (appPreferences.getRange() == 0) dayRadio.setChecked(true);
        dayRadio.setOnClickListener(new DayChoiceListener(this));

        if (appPreferences.getRange() == 1) weekRadio.setChecked(true);
        weekRadio.setOnClickListener(new WeekChoiceListener(this));

        if (appPreferences.getRange() == 2) monthRadio.setChecked(true);
        monthRadio.setOnClickListener(new MonthChoiceListener(this));

        // The multiplier is shown as a plain integer string, for example 3 shows "3".
        multiplierText.setText(Integer.toString(appPreferences.getMultiplier()));
        subButton.setOnClickListener(new SubButtonClickListener(this));
        addButton.setOnClickListener(new AddButtonClickListener(this));

    }

    /**
     * next_menu supplies the action_next item handled below.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // finish only schedules this activity's destruction, so the calendar activity started
        // after it still opens.
        if (id == android.R.id.home) {
            finish();
            // The flag is set only by the next action, so on first use leaving through home
            // returns without showing the calendar.
            if (appPreferences.sharedPreferences.getBoolean("pref_PREF_fcst_configured_tnx", false)) {
                Intent i = new Intent(FcstSettingsActivity.this, FcstCalendarActivity.class);
                startActivity(i);
            }
        }
        if (id == R.id.action_next) {
            // Each preference is committed separately and followed by its own backup notification,
            // so each value is persisted before the next is written.
            appPreferences.editor.putBoolean("pref_PREF_fcst_configured_tnx", true);
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            appPreferences.editor.putBoolean("pref_PREF_fcst_include_current_tnx", includeBudgetsSwitch.isChecked());
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            appPreferences.editor.putBoolean("pref_PREF_fcst_include_recurring_tnx", includeRecurringSwitch.isChecked());
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            // The parsed double is narrowed to float before it is stored, so values keep only
            // float precision; for example 0.1 is saved as the nearest float.
            float initialBalance = (float) FormatUtils.parseDouble(
                    initialBalanceInput.getText().toString());
            appPreferences.editor.putFloat("pref_fcst_initial_balance", initialBalance);
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            finish();
            Intent i = new Intent(FcstSettingsActivity.this, FcstCalendarActivity.class);
            startActivity(i);

        }

        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onNotice(Bundle bundle) {

    }
}
