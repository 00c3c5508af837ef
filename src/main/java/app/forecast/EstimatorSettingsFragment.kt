/*
 * Edits the forecast settings: two inclusion switches, an initial balance, a start date, a
 * frequency choice and a step counter, all kept in AppPreferences through themeSettings.
 * onViewCreated first makes sure an active forecast exists, inserting a default row straight into
 * the forecast table. It then fills the widgets from stored preferences and attaches this
 * package's listener classes. The apply menu action writes the switches and the balance back, each
 * with a synchronous commit followed by a backup notification, and then reports result code 2 to
 * backHandler.
 */
package app.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import app.backup2.Forecast
import app.callbacks.DateButtonBinder
import app.values.ContentValuesUtil
import app.db.ForecastDao
import app.db.SaveMoneyDbHelper
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.ValueUtils
import app.budget.preferences.EmptyClickListener
import com.welrotor.diamondcoming.isavemoney.R
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import java.util.Calendar

class EstimatorSettingsFragment : BaseFragment() {

    lateinit var applyButton: Button
    lateinit var initialBalanceInput: EditText
    lateinit var helpIcon: ImageView
    lateinit var infoIcon: ImageView
    lateinit var recurringSwitch: Switch
    lateinit var currentSwitch: Switch
    lateinit var frequencyDailyRadio: RadioButton
    lateinit var frequencyWeeklyRadio: RadioButton
    lateinit var frequencyMonthlyRadio: RadioButton
    lateinit var stepValue: TextView
    lateinit var stepIncrease: ImageButton
    lateinit var stepDecrease: ImageButton

    var pendingStep = 1

    override fun getTitleText(): String {
        return "EstimatorSettings"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialise preferences
        themeSettings = AppPreferences(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_estimator_settings, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_apply -> {
                themeSettings.editor.run {
                    putBoolean("pref_PREF_fcst_configured_tnx", true)
                    commit()
                }
                themeSettings.backupManager.dataChanged()

                themeSettings.editor.run {
                    putBoolean("pref_PREF_fcst_include_current_tnx", currentSwitch.isChecked)
                    commit()
                }
                themeSettings.backupManager.dataChanged()

                themeSettings.editor.run {
                    putBoolean("pref_PREF_fcst_include_recurring_tnx", recurringSwitch.isChecked)
                    commit()
                }
                themeSettings.backupManager.dataChanged()

                // Stored as a Float because onViewCreated reads the same key with getFloat, so
                // digits beyond Float precision are lost.
                val initialBalance = ValueUtils.parseDoubleSafe(initialBalanceInput.text.toString()).toFloat()

                themeSettings.editor.run {
                    putFloat("pref_fcst_initial_balance", initialBalance)
                    commit()
                }

                // refresh backup
                themeSettings.backupManager.dataChanged()

            }
        }
        backHandler.onFragmentResult(2, Bundle())

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call the fragment receives no onOptionsItemSelected calls for the apply
        // action.
        setHasOptionsMenu(true)

        val context = this.context

        val dForecast = ForecastDao(context)
        val forecasts = dForecast.getActiveForecasts()

        // create a default forecast when none exists yet
        if (forecasts.size <= 0) {

            // The default forecast starts and ends now, in milliseconds, with frequency 2 and
            // count 1. The value 2 is also the default read for pref_PREF_fequency below.
            val forecast = Forecast()

            forecast.startDate = Calendar.getInstance().timeInMillis
            forecast.endDate = Calendar.getInstance().timeInMillis
            forecast.repeatMode = 0
            forecast.amount = 0.0
            forecast.frequency = 2
            forecast.count = 1

            val db: SQLiteDatabase = SaveMoneyDbHelper(context).getWritableDatabase()

            // A lastRun of zero or below is replaced by the current time in seconds, unlike the
            // start and end dates, which are in milliseconds.
            var currentTime = forecast.lastRun
            if (currentTime <= 0) {
                currentTime = System.currentTimeMillis() / 1000
            }

            // A null or empty name gets a generated token, which is stored in the token column.
            if (forecast.name == null || forecast.name == "") {
                forecast.name = ForecastDao.generateToken()
            }
            // Column names differ from the field names: endDate goes to ref_date, frequency to
            // range, count to multiplier, amount to start_balance and repeatMode to number_move.
            var values = ContentValues()
            values.put("start_date", forecast.startDate)
            values.put("ref_date", forecast.endDate)
            values.put("range", forecast.frequency)
            values.put("multiplier", forecast.count)
            values.put("start_balance", forecast.amount)
            values.put("number_move", forecast.repeatMode)
            // ContentValuesUtil.putInt also receives the values, and its return value becomes
            // insert_date.
            values.put(
                "insert_date",
                ContentValuesUtil.putInt(
                    forecast.active,
                    values,
                    "active",
                    currentTime
                )
            )
            values.put("token", forecast.name)

            // The row is written through its own database handle rather than through ForecastDao,
            // and that handle is closed right after the insert.
            db.insert("forecast", null, values)

            if (db.isOpen()) {
                db.close()
            }

            // Tells the backup manager that data changed, so the new row can be included in a
            // later backup.
            dForecast.backupManager.dataChanged()
        }

        applyButton = view.findViewById(R.id.applyButton)
        initialBalanceInput = view.findViewById(R.id.initialBalanceInput)
        helpIcon = view.findViewById(R.id.helpIcon)
        infoIcon = view.findViewById(R.id.infoIcon)
        recurringSwitch = view.findViewById(R.id.recurringSwitch)
        currentSwitch = view.findViewById(R.id.currentSwitch)
        frequencyDailyRadio = view.findViewById(R.id.frequencyDaily)
        frequencyWeeklyRadio = view.findViewById(R.id.frequencyWeekly)
        frequencyMonthlyRadio = view.findViewById(R.id.frequencyMonthly)
        stepValue = view.findViewById(R.id.weekValue)
        stepIncrease = view.findViewById(R.id.weekIncrease)
        stepDecrease = view.findViewById(R.id.weekDecrease)


        // Both switches default to off when their keys were never written.
        recurringSwitch.isChecked = themeSettings.preferences.getBoolean("pref_PREF_fcst_include_recurring_tnx", false)
        currentSwitch.isChecked = themeSettings.preferences.getBoolean("pref_PREF_fcst_include_current_tnx", false)

        val startDate1 = themeSettings.fcstStartDate

        // applyButton serves as the start date control here: it is bound to fcstStartDate, and its
        // clicks go to StartDateClickListener.
        DateButtonBinder.bindDate(themeSettings, startDate1, applyButton)
        // A stored 0.0f shows as the text 0.0, which ZeroClearFocusListener clears when the field
        // gains focus.
        initialBalanceInput.setText("${ themeSettings.preferences.getFloat("pref_fcst_initial_balance", 0.0f)}")

        helpIcon.setOnClickListener(BalanceCalculatorListener(this))

        infoIcon.setOnClickListener(EmptyClickListener())

        applyButton.setOnClickListener(StartDateClickListener(this))

        // Listener per resettare il campo di testo quando l'utente lo seleziona
        initialBalanceInput.onFocusChangeListener = ZeroClearFocusListener(this)

        // pref_PREF_fequency holds 0, 1 or 2, matching the daily, weekly and monthly radios, and
        // defaults to 2. Each radio's listener receives the same code. A stored value outside 0..2
        // leaves every radio unchecked.
        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 0) {
            frequencyDailyRadio.isChecked = true
        }

        frequencyDailyRadio.setOnClickListener(FrequencyClickListener(this, 0))

        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 1) {
            frequencyWeeklyRadio.isChecked = true
        }

        frequencyWeeklyRadio.setOnClickListener(FrequencyClickListener(this, 1))

        if (themeSettings.preferences.getInt("pref_PREF_fequency", 2) == 2) {
            frequencyMonthlyRadio.isChecked = true
        }

        frequencyMonthlyRadio.setOnClickListener(FrequencyClickListener(this, 2))

        // Shows the stored step, or 1 when none is stored. The increase button's listener gets
        // false and the decrease button's listener gets true.
        stepValue.text = "${themeSettings.preferences.getInt("pref_PREF_fcst_step", 1)}"

        stepIncrease.setOnClickListener(StepClickListener(this, false))

        stepDecrease.setOnClickListener(StepClickListener(this, true))
    }
}
