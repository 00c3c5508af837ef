/*
 * Shows the forecast settings (start date, initial balance, the recurring and budget switches,
 * frequency and step) loaded from shared preferences, and saves part of them when the Next menu
 * item is picked. Before binding the views, onCreate makes sure an active forecast row exists,
 * inserting a default row straight into the "forecast" table if there is none. Clicks on the
 * calculator, currency, start-date, frequency and step controls are passed to separate listener
 * classes, each given this activity. Next stores a configured flag, both switch states and the
 * parsed balance, then opens FcstCalendarActivity; once that flag is set, Home opens the calendar
 * too.
 */
package com.welrotor.diamondcoming.isavemoney.financialforecast.estimator;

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
import app.callbacks.DateButtonBinder;
import app.db.ForecastDao;
import app.db.SaveMoneyDbHelper;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FcstSettingsActivity extends PermissionActivity implements BaseForm.NoticeDialogListener {

    public static final int UNSET_VALUE = 0;
    public int period = 1;

    public Button startDateButton;
    public EditText initialBalanceField;
    public ImageView calculatorView;
    public ImageView currencyExchangeView;
    public Switch includeRecurringSwitch;
    public Switch includeBudgetsSwitch;

    public RadioButton dayChoice;
    public RadioButton weekChoice;
    public RadioButton monthChoice;

    public TextView multiplierText;
    public ImageButton subButton;
    public ImageButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(themeSettings);

        setContentView(R.layout.activity_fcst_settings);

        final Toolbar mToolbar = findViewById(R.id.my_toolbar);
        setupToolbar(mToolbar, getString(R.string.txn_estimator_settings));

        final ForecastDao forecastRepository = new ForecastDao(getApplicationContext());
        // Seed a default forecast row when none exists yet
        if (forecastRepository.getActiveForecasts().size() <= 0) {
            new ArrayList<>();
            final Calendar startDate = Calendar.getInstance();
            final Calendar refDate = Calendar.getInstance();
            final Double startBalance = 0D;
            final SaveMoneyDbHelper recurringTnxDatabaseHelper = new SaveMoneyDbHelper(forecastRepository.context);
            final SQLiteDatabase db = recurringTnxDatabaseHelper.getWritableDatabase();
            // insert_date is stored in seconds, while start_date and ref_date just below are
            // stored in milliseconds.
            final long insertDate = System.currentTimeMillis() / 1000;
            final String token = ForecastDao.generateToken();
            final ContentValues values = new ContentValues();
            values.put("start_date", startDate.getTimeInMillis());
            values.put("ref_date", refDate.getTimeInMillis());
            // The new row defaults to range 2, multiplier 1, a zero start balance and no moves,
            // and it is marked active.
            values.put("range", 2);
            values.put("multiplier", 1);
            values.put("start_balance", startBalance);
            values.put("number_move", 0);
            values.put("active", 1);
            values.put("insert_date", insertDate);
            values.put("token", token);
            db.insert("forecast", null, values);
            // The database opened by the helper here is closed once the single insert is done.
            if (db.isOpen()) {
                db.close();
            }
            // Signals that stored data changed; the same call follows every preference write in
            // this class.
            forecastRepository.backupManager.dataChanged();
        }

        startDateButton = findViewById(R.id.start_date);
        initialBalanceField = findViewById(R.id.fx_initial_balance);
        calculatorView = findViewById(R.id.calculator);
        currencyExchangeView = findViewById(R.id.currency_exchange);
        includeRecurringSwitch = findViewById(R.id.include_recurring_tnx);
        includeBudgetsSwitch = findViewById(R.id.include_budgets_data);

        dayChoice = findViewById(R.id.choice_day);
        weekChoice = findViewById(R.id.choice_week);
        monthChoice = findViewById(R.id.choice_month);

        multiplierText = findViewById(R.id.multiplier);
        subButton = findViewById(R.id.sub_button);
        addButton = findViewById(R.id.add_button);

        // Both switches default to off. The recurring switch reads the include_recurring key and
        // the budgets switch reads the include_current key, and the same pairing is used when
        // saving.
        includeRecurringSwitch.setChecked(themeSettings.preferences.getBoolean("pref_PREF_fcst_include_recurring_tnx", false));
        includeBudgetsSwitch.setChecked(themeSettings.preferences.getBoolean("pref_PREF_fcst_include_current_tnx", false));

        DateButtonBinder.bindDate(themeSettings, themeSettings.getFcstStartDate(), startDateButton);
        // The float is rendered through its string form, so an unset balance shows "0.0".
        initialBalanceField.setText(new StringBuilder("").append(themeSettings.preferences.getFloat("pref_fcst_initial_balance", 0.0F)).toString());

        calculatorView.setOnClickListener(new CalculatorClickListener(this));
        currencyExchangeView.setOnClickListener(new CurrencyExchangeClickListener(this));
        startDateButton.setOnClickListener(new StartDateClickListener(this));

        initialBalanceField.setOnFocusChangeListener(new InitialBalanceFocusListener(this));

        // The frequency preference uses 0 for day, 1 for week and 2 for month, and defaults to 2.
        // When it is unset, month is checked; any other value leaves all three unchecked.
        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 0) {
            dayChoice.setChecked(true);
        }
        dayChoice.setOnClickListener(new DayChoiceClickListener(this));

        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 1) {
            weekChoice.setChecked(true);
        }
        weekChoice.setOnClickListener(new WeekChoiceClickListener(this));

        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 2) {
            monthChoice.setChecked(true);
        }
        monthChoice.setOnClickListener(new MonthChoiceClickListener(this));

        // The step count shown between the minus and plus buttons defaults to 1.
        multiplierText.setText(Integer.toString(themeSettings.preferences.getInt("pref_PREF_fcst_step", 1)));
        subButton.setOnClickListener(new SubButtonClickListener(this));
        addButton.setOnClickListener(new AddButtonClickListener(this));
    }

    @Override
    public void onNotice(final Bundle savedInstanceState) {
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.next_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // Home closes settings. If setup has been completed once, it goes on to the calendar
        // instead of just going back.
        if (itemId == android.R.id.home) {
            finish();
            if (themeSettings.preferences.getBoolean("pref_PREF_fcst_configured_tnx", false)) {
                startActivity(new Intent(
                        this,
                        FcstCalendarActivity.class));
            }
        }
        if (itemId == R.id.action_next) {
            // The configured flag is written first, so later Home presses also lead to the
            // calendar.
            themeSettings.editor.putBoolean("pref_PREF_fcst_configured_tnx", true);
            themeSettings.editor.commit();
            themeSettings.backupManager.dataChanged();

            // The budgets switch is saved under include_current_tnx, matching how it was loaded.
            // Each value is committed and announced separately.
            themeSettings.editor.putBoolean("pref_PREF_fcst_include_current_tnx", includeBudgetsSwitch.isChecked());
            themeSettings.editor.commit();
            themeSettings.backupManager.dataChanged();

            themeSettings.editor.putBoolean("pref_PREF_fcst_include_recurring_tnx", includeRecurringSwitch.isChecked());
            themeSettings.editor.commit();
            themeSettings.backupManager.dataChanged();

            final float amount;
            // The balance is parsed from the field's text only at save time and narrowed to float
            // to fit the float preference.
            amount = (float) AppUtils.parseAmount(initialBalanceField.getText().toString());
            themeSettings.editor.putFloat("pref_fcst_initial_balance", amount);
            themeSettings.editor.commit();
            themeSettings.backupManager.dataChanged();

            // Finishing before starting the calendar keeps this settings screen off the back
            // stack.
            finish();

            startActivity(new Intent(
                    this,
                    FcstCalendarActivity.class));
        }
        // super is still called for both handled items and any others.
        return super.onOptionsItemSelected(item);

    }
}
