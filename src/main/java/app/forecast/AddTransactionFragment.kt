/*
 * Shows a form for a planned income or expense and saves it as a recurring item in the forecast
 * database. onCreate reads a starting date and an optional item id from the arguments.
 * onViewCreated binds the widgets, attaches listener objects that receive this fragment and use
 * its public fields, and fills the form from the stored item when an id was given. The save menu
 * action checks amount, name and type, packs name, amount and category into a JSON string on the
 * item, then updates it or inserts it under the first active forecast and navigates back. The
 * calendar field carries the chosen date between these steps.
 */
package app.forecast

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import app.backup2.RecurringItem
import app.db.ForecastDao
import app.db.ForecastItemDao
import app.format.DateFormatter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.regex.Pattern

class AddTransactionFragment : BaseFragment() {
    /**
     * Kept public, like the other non-private view fields, because listener classes that get this
     * fragment read them directly, for example ViewSwitchListener uses dateButton and
     * repeatLayout.
     */
    var repeatRadio: RadioButton? = null
    private var oneTimeRadio: RadioButton? = null
    private var incomeRadio: RadioButton? = null
    private var expenseRadio: RadioButton? = null
    var typeErrorView: TextView? = null
    var nameEdit: EditText? = null
    var amountEdit: EditText? = null
    private var calendarIcon: ImageView? = null
    private var categoryEdit: EditText? = null
    var dateButton: Button? = null
    var repeatLayout: LinearLayout? = null
    var dateSummary: TextView? = null
    var forecastSummary: TextView? = null
    /**
     * The item being built or edited; it is created fresh in onViewCreated, so it is null until
     * the view exists and the save action depends on that order.
     */
    var forecastItem: RecurringItem? = null
    lateinit var myPreferences: AppPreferences
    /**
     * -1 means a new item; any other value makes onViewCreated load that row for editing.
     */
    private var itemId: Long = -1
    /**
     * Holds the chosen due date in milliseconds; onCreate seeds it, the edit path resets it from
     * the stored item, and save converts it to seconds.
     */
    val calendar = Calendar.getInstance()
    override fun getTitleText(): String = "addTransactionEstimator"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Without a "calendar_day" argument the date falls back to the current time.
            calendar.setTimeInMillis(
                bundle.getLong(
                    "calendar_day",
                    Calendar.getInstance().getTimeInMillis()
                )
            )
            bundle.getInt("position", -1)
            // The id argument is read as an Int and widened, so a missing id keeps the -1 "new
            // item" marker.
            itemId = bundle.getInt("id", -1).toLong()
        }
        // Created here because onViewCreated formats dates with it, and onCreate always runs
        // before the view is built.
        myPreferences = AppPreferences(requireContext())
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_add_forecast, container, false)

        return rootView
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.v("AddTransactionFragment", "Transaction Fragment 2.....")
        if (item.itemId == R.id.action_save) {
            var errorCount = 0

            // Amount validation
            val amountValue =
                amountEdit!!.getText().toString()
            // The trim predicate drops spaces and control characters, so whitespace-only input
            // counts as empty.
            if (amountValue.trim { it <= ' ' }.isEmpty()) {
                errorCount++
                amountEdit!!.error =
                    requireContext().getString(R.string.field_required)
                        .replace(
                            "[xxfieldnamexx]",
                            requireContext().getString(R.string.title_movement_amount)
                        )
            } else {
                // Pattern.matches needs the whole text to fit one alternative, so zero amounts
                // such as "0", "0.00", ".0" or "00." are rejected while "0.5" passes.
                val amountPattern = "^(0+)|(0+\\.0+)|(0*\\.0+)|(0+\\.0*)$"
                if (Pattern.matches(amountPattern, amountEdit!!.getText().toString())) {
                    errorCount++
                    amountEdit!!.error =
                        requireContext().getString(R.string.field_greater_zero)
                            .replace(
                                "[xxfieldnamexx]",
                                requireContext().getString(R.string.title_movement_amount)
                            )
                }
            }

            // Name validation
            val descriptionValue =
                nameEdit!!.getText().toString()
            if (descriptionValue.trim { it <= ' ' }.isEmpty()) {
                errorCount++
                nameEdit!!.isEnabled = true
                nameEdit!!.error =
                    requireContext().getString(R.string.field_required)
                        .replace(
                            "[xxfieldnamexx]",
                            requireContext().getString(R.string.forecast_name)
                        )
            }

            // Radio group validation
            if (!incomeRadio!!.isChecked) {
                if (!expenseRadio!!.isChecked) {
                    typeErrorView!!.visibility = View.VISIBLE
                    errorCount++
                }
            }


            // Capture data from form
            forecastItem!!.status = if (repeatRadio!!.isChecked) 1 else 0
            // dueDate is kept in seconds: 1700000000123 ms becomes 1700000000, and loading later
            // multiplies back to 1700000000000 ms, so the sub-second part is lost.
            forecastItem!!.dueDate = calendar.timeInMillis / 1000L

            // Save only when the form is valid
            if (errorCount <= 0) {

                // Type 0 marks income and type 1 marks expense; loading the item maps them back to
                // the same radios.
                if (incomeRadio!!.isChecked) {
                    forecastItem!!.transactionType = 0
                    val transactionJson = JSONObject()
                    try {
                        transactionJson.put("name", nameEdit!!.getText().toString())
                        // The amount is stored as a number, not as the typed text, and loading
                        // reads it back as its string form.
                        transactionJson.put(
                            "amount",
                            ValueUtils.parseDoubleSafe(amountEdit!!.getText().toString())
                        )
                        transactionJson.put("category", categoryEdit!!.getText().toString())
                    } catch (e: JSONException) {
                    }
                    forecastItem!!.transactionStr = transactionJson.toString()
                    val deviceDb = ForecastItemDao(requireContext())
                    // A non-negative id means the item already exists and is updated in place;
                    // otherwise it is inserted.
                    if (forecastItem!!.id > -1) deviceDb.updateItem(forecastItem) else {
                        val parent =
                            ForecastDao(requireContext()).activeForecasts
                        // With no active forecast nothing is inserted, yet the fragment still
                        // navigates back.
                        if (parent.size > 0) {
                            // The new item is tied to the first active forecast through that
                            // forecast's scheduleId.
                            forecastItem!!.order = parent[0].scheduleId
                            forecastItem!!.id = deviceDb.insertItem(forecastItem)
                            // Re-reads the inserted row so forecastItem holds what the database
                            // stored.
                            this.forecastItem = deviceDb.getForecastItemById(forecastItem!!.id)
                        }
                    }

                    backHandler.handleBackPress()
                } else if (expenseRadio!!.isChecked) {
                    forecastItem!!.transactionType = 1
                    val transactionJson = JSONObject()
                    try {
                        transactionJson.put("name", nameEdit!!.getText().toString())
                        transactionJson.put(
                            "amount",
                            ValueUtils.parseDoubleSafe(amountEdit!!.getText().toString())
                        )
                        transactionJson.put("category", categoryEdit!!.getText().toString())
                    } catch (e: JSONException) {
                    }
                    forecastItem!!.transactionStr = transactionJson.toString()

                    val deviceDb = ForecastItemDao(requireContext())
                    if (forecastItem!!.id > -1) deviceDb.updateItem(forecastItem) else {
                        val parent =
                            ForecastDao(requireContext()).activeForecasts
                        if (parent.size > 0) {
                            forecastItem!!.order = parent[0].scheduleId
                            forecastItem!!.id = deviceDb.insertItem(forecastItem)
                        }
                    }
                    backHandler.handleBackPress()
                }
            }

            Log.v("AddTransactionFragment", "Transaction Fragment.....")
        }
        // Every menu item, save included, is also passed to the base implementation, whose result
        // is returned.
        return super.onOptionsItemSelected(item)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers this fragment for options menu callbacks, which is how the save action reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true)
        // A new item with default schedule values is set up before any listener or summary reads
        // forecastItem; the edit path below replaces it.
        forecastItem = RecurringItem()
        forecastItem!!.scheduleType = 2
        forecastItem!!.step = 1
        forecastItem!!.enabled = true
        forecastItem!!.weeklyDay = -1
        forecastItem!!.monthlyOption = -1
        forecastItem!!.eventCount = 0
        forecastItem!!.dateLimit = 0L
        forecastItem!!.maxOccurrences = 0

        // nextOccurred is kept in milliseconds, unlike dueDate, which is stored in seconds.
        forecastItem!!.nextOccurred = Calendar.getInstance().timeInMillis


        repeatRadio =
            view.findViewById<View>(R.id.repeat_forecast_radio) as RadioButton
        oneTimeRadio =
            view.findViewById<View>(R.id.onetime_forecast_radio) as RadioButton
        incomeRadio = view.findViewById<View>(R.id.income_forecast_radio) as RadioButton
        expenseRadio =
            view.findViewById<View>(R.id.expense_forecast_radio) as RadioButton
        typeErrorView =
            view.findViewById<View>(R.id.form_forecast_type_error_text) as TextView
        nameEdit = view.findViewById<View>(R.id.entry_forecast_name) as EditText
        amountEdit = view.findViewById<View>(R.id.entry_forecast_amount) as EditText
        calendarIcon =
            view.findViewById<View>(R.id.entry_forecast_picker_icon) as ImageView
        categoryEdit = view.findViewById<View>(R.id.entry_forecast_category) as EditText
        dateButton =
            view.findViewById<View>(R.id.entry_forecast_date_picker) as Button

        repeatLayout =
            view.findViewById<View>(R.id.entry_forecast_frequency_layout) as LinearLayout
        dateSummary =
            view.findViewById<View>(R.id.entry_forecast_frequency_message) as TextView
        forecastSummary =
            view.findViewById<View>(R.id.entry_forecast_frequency_count_message) as TextView
        // The form starts in one-time mode: the frequency row is hidden and the date button shows
        // the chosen date.
        repeatLayout!!.visibility = View.GONE
        dateButton!!.setText(
            DateFormatter.formatDate(
                calendar.timeInMillis,
                this.myPreferences.dateFormat
            )
        )
        // Each listener gets this fragment so it can reach the form's views and item.
        incomeRadio!!.setOnCheckedChangeListener(TypeCheckedListener(this))

        expenseRadio!!.setOnCheckedChangeListener(TypeCheckedListener(this))

        repeatRadio!!.setOnCheckedChangeListener(ViewSwitchListener(this))

        oneTimeRadio!!.setOnCheckedChangeListener(OneTimeCheckedListener(this))

        calendarIcon!!.setOnClickListener(ForecastDatePickerListener(this))
        dateButton!!.setOnClickListener(ForecastDatePickerListener(this))
        nameEdit!!.addTextChangedListener(ErrorClearingTextWatcher(this))
        amountEdit!!.addTextChangedListener(AmountErrorWatcher(this))


        // The summary line reads as the formatted date, then "; ", then the formatted time of the
        // next occurrence.
        val summary =
            StringBuilder(
                DateFormatter.formatDate(
                    forecastItem!!.nextOccurred,
                    this.myPreferences.dateFormat
                )
            )
        summary.append("; ").append(
            DateFormatter.formatTime(
                forecastItem!!.nextOccurred,
                this.myPreferences.timeFormat
            )
        )
        dateSummary!!.text = summary.toString()
        forecastSummary!!.text = forecastItem!!.describe(requireContext())


        repeatLayout!!.setOnClickListener(ForecastScheduleListener(this))

        // Edit mode: the fields above are overwritten with the stored item; if no row matches the
        // id, the fresh defaults stay.
        if (itemId != -1L) {
            // Load the stored item being edited
            val forecastItemDao = ForecastItemDao(requireContext())
            val object1 = forecastItemDao.getForecastItemById(itemId)
            if (object1 != null) {
                this.forecastItem = object1
                // A loaded item is always marked enabled, whatever was stored.
                forecastItem!!.enabled = true

                calendar.timeInMillis = 1000L * forecastItem!!.dueDate
                dateButton!!.setText(
                    DateFormatter.formatDate(
                        calendar.timeInMillis,
                        this.myPreferences.dateFormat
                    )
                )


                if (forecastItem!!.status == 1) {
                    // Checking the repeat radio also fires ViewSwitchListener, which hides the
                    // date button and shows the frequency row, the same as the next two lines.
                    repeatRadio!!.isChecked = true
                    repeatLayout!!.visibility = View.VISIBLE
                    dateButton!!.visibility = View.GONE
                    forecastItem!!.status = 1
                    dateSummary!!.text =
                        DateFormatter.formatDate(
                            forecastItem!!.nextOccurred,
                            this.myPreferences.dateFormat
                        )
                            .toString() + "; " + DateFormatter.formatTime(forecastItem!!.nextOccurred, this.myPreferences.timeFormat)
                } else {
                    oneTimeRadio!!.isChecked = true
                    repeatLayout!!.visibility = View.GONE
                    dateButton!!.visibility = View.VISIBLE
                    forecastItem!!.status = 0
                }


                // Any type other than 0 is shown as an expense.
                if (forecastItem!!.transactionType == 0) incomeRadio!!.isChecked =
                    true else expenseRadio!!.isChecked = true

                val config = forecastItem!!.transactionStr
                // The JSON keys are read in order, so a missing key stops the rest. For example, a
                // string without "amount" leaves both amount and category blank.
                try {
                    val transactionJson = JSONObject(config)
                    nameEdit!!.setText(transactionJson.getString("name"))
                    amountEdit!!.setText(transactionJson.getString("amount"))
                    categoryEdit!!.setText(transactionJson.getString("category"))
                } catch (e: JSONException) {
                }
            }
        }
    }
}
