/*
 * A fragment that shows a form for entering a new income or editing an existing one, either as a
 * single entry or as a recurring schedule. onCreate reads the arguments and loads suggestions and
 * currencies. onViewCreated fills the spinner lists, limits the default date to the active
 * budget's window, binds views and listeners, and on an edit fills the form from the "schedules"
 * or "incomes" table. The Save menu item builds a Payment from the form and writes it either as
 * schedule JSON through ScheduleDao or as a row through IncomeRepository. The calendar, labelId,
 * transaction, isRecurringEdit and spinner lists are shared state that setup and the listener
 * classes write and save reads, so saving depends on setup having bound the views.
 */
package app.income

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.backup.BackupManager
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView

import app.access.AccessChecker
import app.database.DatabaseProvider
import app.backup2.Account2
import app.backup2.NamedId
import app.backup2.Payment
import app.backup2.ReminderSchedule
import app.backup2.SavingGoal
import app.backup2.StringListHolder
import app.callbacks.DateButtonBinder
import app.serialization.loadCurrencies
import app.format.DateFormatter
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.db.PayerDao
import app.db.ScheduleDao
import app.db.ItemDao
import app.list.StringSuggestionAdapter
import app.logging.AppLogger
import app.navigation.BaseFragment
import shared.core.ui.TextShaderFactory
import app.settings.AppPreferences
import spinner.AccountItemAdapter
import spinner.SpinnerItem
import app.suggestions.SuggestionWatcher
import app.util.CurrencyUtils
import app.util.ValueUtils

import java.util.Calendar
import java.util.Currency
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class NewIncomeFragment : BaseFragment(), SuggestionWatcher.SuggestionListener {

    /**
     * Sorted copy of the income title resource. filterSuggestions scans it in that order, so the
     * first matches in sort order are the ones offered.
     */
    lateinit var allSuggestions: Array<String>
    /**
     * Schedule being built or edited. Setup creates it with id 0 and a recurring edit replaces it
     * with the loaded row. When saving, id 0 means insert and any other id means update.
     */
    lateinit var transaction: ReminderSchedule
    /**
     * Save reads this to choose the schedule path over the incomes table. Setup resets it to
     * false, and a successful edit load sets it to isRecurring.
     */
    @JvmField var isRecurringEdit: Boolean = false
    lateinit var preferences: AppPreferences
    /**
     * Setup fills this with one NamedId per loaded currency label, each with id -1, and shows
     * extrasButton only when the list is not empty.
     */
    @JvmField var budgetItems = arrayListOf<NamedId>()

    /**
     * Builds a new adapter of at most five titles that contain the typed text, matched
     * case-insensitively under the default locale. For example, typing "BO" matches any title
     * whose lowercase form contains "bo". Null text leaves the array empty, which gives an empty
     * adapter.
     */
    override fun filterSuggestions(text: CharSequence?) {
        val filtered = arrayOfNulls<String>(5)
        var filterIndex = 0
        for (item in allSuggestions) {
            if (text != null && item != null && filterIndex < 5) {
                try {
                    if (item.lowercase(Locale.getDefault()).contains(text.toString().lowercase(Locale.getDefault()))) {
                        filtered[filterIndex++] = item
                    }
                } catch (ex: NullPointerException) {
                    Log.v("Pointernull", ex.message)
                }
            }
            // Stops scanning as soon as the fifth match is stored, so later entries are never
            // compared.
            if (filterIndex > 4) break
        }
        // Trimming to filterIndex drops the unfilled slots, so requireNoNulls only sees stored
        // matches and does not throw.
        val adapter = StringSuggestionAdapter(context, filtered.copyOfRange(0, filterIndex).requireNoNulls())
        titleInput.setAdapter(adapter)
    }

    /**
     * These views are bound inside the setup block of onViewCreated. They stay uninitialized when
     * setup returns early, and accessing them then throws UninitializedPropertyAccessException.
     */
    lateinit var recurringCheckBox: CheckBox
    lateinit var recurringSection: LinearLayout
    lateinit var recurringSummary: TextView
    lateinit var recurringLabel: TextView
    lateinit var moreOptionsButton: Button
    lateinit var moreOptionsLayout: LinearLayout
    lateinit var oneTimeLayout: LinearLayout
    lateinit var helpIcon: ImageView
    lateinit var budgetLayout: LinearLayout
    /**
     * Nullable because loadLists runs in onViewCreated before setup binds this layout. On that
     * first call the ?. hide has no effect, and setup hides the layout itself when no sections
     * exist.
     */
    var budgetSectionLayout: LinearLayout? = null
    lateinit var budgetSectionSpinner: Spinner
    lateinit var sectionAdapter: AccountItemAdapter
    lateinit var labelButton: Button
    lateinit var hintText: TextView
    lateinit var activityLauncher: ActivityResultLauncher<Intent>
    lateinit var rootView: View
    lateinit var titleInput: CustomAutoCompleteView
    lateinit var amountInput: EditText
    lateinit var plusButton: ImageButton
    lateinit var dismissButton: ImageButton
    lateinit var reminderButton: Button
    lateinit var endDateButton: Button

    lateinit var noteInput: EditText
    lateinit var categorySpinner: Spinner
    lateinit var accountSpinner: Spinner
    lateinit var extrasButton: ImageButton

    /**
     * Holds the chosen date and time. Save stores it as whole seconds, and an edit load sets it
     * from the stored seconds.
     */
    lateinit var calendar: Calendar
    /**
     * 0 means a new entry. Otherwise it is the row id in "incomes", or in "schedules" when
     * isRecurring is set. A missing "id" argument reads as 0.
     */
    @JvmField var itemId: Long = 0
    /**
     * Comes from the "category" argument and defaults to 0 when absent. 0 then selects the id-0
     * "no parent" entry at index 0 of the section list.
     */
    var initialBudgetSectionId: Long = 0

    var accounts = arrayListOf<SpinnerItem>()
    var categories = arrayListOf<SpinnerItem>()
    var budgetSections = arrayListOf<SpinnerItem>()

    var isMinimalForm = false
    var isRecurring = false
    /**
     * Placeholder adapter content shown before any text has been typed.
     */
    val emptySuggestion = arrayOf("Please search...")
    /**
     * Budget start and end in milliseconds, taken from the active budget's seconds. Both stay 0
     * for recurring entries.
     */
    @JvmField var minDate: Long = 0
    @JvmField var maxDate: Long = 0
    var currencies = arrayListOf<StringListHolder>()
    /**
     * -1 means no budget was passed. onCreate then falls back to the recently opened account id.
     */
    var budgetId = -1

    /**
     * -1 until an edit load finds a label, or until another part of the form changes it. Save
     * writes it to the payment unchanged.
     */
    @JvmField var labelId = -1

    /**
     * Rebuilds only the requested lists from their DAOs, and does nothing while the fragment is
     * detached. The account and payer lists, and the section list when any sections exist, start
     * with an id-0 "no parent" entry, so index 0 means none. For that reason, later lookups treat
     * only an index greater than 0 as a real match.
     */
    fun loadLists(reloadAccounts: Boolean, reloadCategories: Boolean, reloadSections: Boolean) {
        if (context != null && isAdded) {
            Log.v("TraceCategory", "budgetId: $budgetId")

            if (reloadSections) {
                // With budgetId -1 the section list keeps its previous contents instead of being
                // rebuilt.
                if (budgetId != -1) {
                    val list = BudgetSectionDao(context).listByBudget(budgetId, 1)
                    Log.v("TraceCategory", "budgetSections: ${list.size}")
                    budgetSections = ArrayList()
                    // An empty result leaves budgetSections empty and without the leading entry.
                    // Setup relies on this when it checks the size to decide whether to hide the
                    // section picker.
                    if (list.isNotEmpty()) {
                        budgetSections.add(SpinnerItem(0, getStringById(R.string.textNoParentCategory)))
                        list.forEach { section ->
                            budgetSections.add(SpinnerItem(section.id.toInt(), section.title))
                        }
                    } else {
                        budgetSectionLayout?.visibility = View.GONE
                    }
                }
            }

            if (reloadAccounts) {
                val list = AccountDao(context).listAccounts() as ArrayList<Account2>
                accounts = ArrayList()
                accounts.add(SpinnerItem(0, getStringById(R.string.textNoParentCategory)))
                list.forEach { account ->
                    accounts.add(SpinnerItem(account.id.toInt(), account.name))
                }
            }

            if (reloadCategories) {
                val list = PayerDao(context).listActivePayers() as ArrayList<SavingGoal>
                categories = ArrayList()
                categories.add(SpinnerItem(0, getStringById(R.string.textNoParentCategory)))
                // Payers without a name are skipped. A payer's spinner id comes from savingId, not
                // from a separate payer id.
                list.forEach { payer ->
                    payer.name?.let {
                        categories.add(SpinnerItem(payer.savingId.toInt(), it))
                    }
                }
            }
        }
    }

    /**
     * Swaps the label and the up or down arrow drawable so the button reflects whether the extra
     * options are showing.
     */
    fun updateMoreOptionsButton(isExpanded: Boolean) {
        if (isExpanded) {
            moreOptionsButton.text = getString(R.string.less_options)
            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_mini_up_dark, 0)
        } else {
            moreOptionsButton.text = getString(R.string.more_options)
            moreOptionsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_mini_down_dark, 0)
        }
    }

    /**
     * Reads the form mode from the arguments. A missing "recurring" or "isMinimalForm" reads as
     * false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            itemId = bundle.getLong("id")
            isRecurring = bundle.getBoolean("recurring")
            isMinimalForm = bundle.getBoolean("isMinimalForm")
            initialBudgetSectionId = bundle.getLong("category")
            budgetId = bundle.getLong("budgetId", -1).toInt()
            preferences = AppPreferences(context)
            // Only an absent budgetId argument triggers the fallback to the recently opened
            // account id. Its Long is truncated to Int.
            if (budgetId == -1) {
                budgetId = preferences.getRecentlyOpenedAccountId().toInt()
            }
        }
        // Assigned here as well so that preferences is set even when there are no arguments,
        // because setup and save dereference it.
        preferences = AppPreferences(context)

        allSuggestions = resources.getStringArray(R.array.incomes_titles)
        resources.getStringArray(R.array.incomes_suggestions)

        // Natural String ordering, so uppercase titles sort before lowercase ones.
        allSuggestions.sort()
        // context!! throws if the fragment has no context at this point.
        currencies = loadCurrencies(context!!.resources)
        // Stored in the companion object, so every instance shares the last loaded animator.
        fadeAnimator = AnimatorInflater.loadAnimator(context, R.animator.fade_main) as AnimatorSet

        var screenTitle = getString(R.string.enter_income_title)

        // Picks the action bar title from whether an item is being edited and whether it is
        // recurring.
        if (itemId != 0L) {
            if (isRecurring) {
                screenTitle = getString(R.string.edit_recurring_item)
            } else screenTitle = getString(R.string.edit_incoming)
        }

        backHandler.setActionBarTitle(screenTitle, false)

        // An activity-result launcher has to be registered before the fragment is started, so it
        // is registered in onCreate. SpeechResultCallback receives the result.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            SpeechResultCallback(this)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.options_menu_save_and_cancel, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_record_payment, container, false)
        return rootView
    }

    override fun getTitleText(): String {
        return "NewIncomeFragment"
    }

    /**
     * Handles only the save-and-exit item. It always returns true for that item, so a failed check
     * keeps the user on the form.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.mnu_save_and_exit) {
            hideKeyboard()
            try {
                // Only the title is validated here. An empty title shows the inline error,
                // re-enables the field, and stops the save.
                val error = rootView!!.findViewById<TextView>(R.id.txt_error)
                if (titleInput.text.toString() == "") {
                    titleInput.isEnabled = true
                    error.visibility = View.VISIBLE
                    error.text = getString(R.string.error_lbl_missing)
                    Toast.makeText(context, getString(R.string.error_form_invalid), Toast.LENGTH_LONG).show()
                    return true
                } else {
                    error.visibility = View.GONE
                }
            } catch (e: Exception) {
                val me = Throwable(
                    "(NewIncomeActivity)Error while checking " + amountInput.text
                            .toString() + " / " + titleInput.text
                        .toString()
                )
                Toast.makeText(context, getString(R.string.error_form_invalid), Toast.LENGTH_LONG).show()
                return true
            }
            val incomeDao = IncomeRepository(context)

            //saving start here
            var save_expense: Payment? = Payment()

            val budgetGid = preferences.getRecentlyOpenedAccountId().toInt()

            // When isRecurringEdit is set but itemId is 0, this whole block is skipped. The fresh
            // Payment is kept and the schedule branch further down inserts a new schedule.
            if (itemId != 0L && isRecurringEdit) {
                try {
                    save_expense!!.fromJson(JSONObject(transaction.transactionStr))
                } catch (e: JSONException) {
                    transaction.toMap().toString()
                } catch (e: Exception) {
                    transaction.toMap().toString()
                    Toast.makeText(context, getString(R.string.msg_save_error), Toast.LENGTH_LONG).show()
                }
            } else if (itemId != 0L) {
                save_expense = incomeDao.getById(itemId.toInt())
                // A one-time row that can no longer be found ends the save silently, with the form
                // left open.
                if (save_expense == null) return true
            }

            // The budget id comes from the recently opened account preference, not from the
            // budgetId argument.
            save_expense!!.monthlyBudgetId = budgetGid
            save_expense.title = titleInput.text.toString()
            val amountVal = amountInput.text.toString()
            // The typed text is parsed and rounded to the number of fraction digits of the
            // preferred currency.
            save_expense.amount =
                CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(preferences.getCurrency()), amountVal)

            val selectedItem: SpinnerItem? = (categorySpinner.selectedItem as SpinnerItem?)
            selectedItem?.let {
                // Ids of 0 or below, including the "no parent" entry, are stored as 0.
                save_expense.payerId = if (it.id <= 0) 0 else it.id
            }


            val selectedItem2: SpinnerItem? = (accountSpinner.selectedItem as SpinnerItem?)
            selectedItem2?.let {
                save_expense.accountId = if (it.id <= 0) 0 else it.id
            }
            // Three cases are handled. The 999999 placeholder keeps the existing categoryId and
            // only sets the name. A positive id, for example a section with id 5, sets categoryId
            // 5 and its name. Anything else sets categoryId 0 and leaves the name as it was.
            val selectedSection: SpinnerItem? = budgetSectionSpinner.selectedItem as SpinnerItem?
            if (selectedSection != null && selectedSection.id == 999999) {
                save_expense.categoryName = selectedSection.name
            } else if (selectedSection != null && selectedSection.id > 0) {
                save_expense.categoryId = selectedSection.id
                save_expense.categoryName = selectedSection.name
            } else {
                save_expense.categoryId = 0
            }

            save_expense.comment = noteInput.text.toString()

            save_expense.labelId = labelId

            // Milliseconds are converted to whole seconds and stored as an Int.
            save_expense.transactionDate = (calendar.timeInMillis / 1000).toInt()
            val preferencesManager = this.preferences
            // The income counter is incremented on every save that reaches this point, before the
            // write and whether or not the write succeeds. commit writes synchronously, and
            // dataChanged tells the backup service to schedule a backup.
            val numIncomes = preferencesManager.preferences.getInt("number_of_incomes", 0) + 1
            preferencesManager.editor.putInt("number_of_incomes", numIncomes).commit()
            preferencesManager.backupManager.dataChanged()

            // Recurring entries are stored only in the schedules table, as JSON of the payment,
            // and this branch returns before the incomes table is touched.
            if (isRecurringEdit) {
                val scheduledTransactionDao = ScheduleDao(context)
                // Schedule id 0 means the schedule was never stored, so it is inserted and the
                // returned id is kept on the object.
                if (transaction.id == 0L) {
                    // The link is the current payment id, which a fresh Payment never had assigned
                    // from a database insert.
                    transaction.transactionId = save_expense.id
                    transaction.transactionType = 0
                    val incomeJson = save_expense.toJson()
                    // The section name is added under "category_name" only for a positive section
                    // id, so the placeholder and the "no parent" entry are left out.
                    if (selectedSection != null && selectedSection.id > 0) {
                        try {
                            incomeJson.put("category_name", selectedSection.name)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    transaction.transactionStr = incomeJson.toString()
                    val newId = scheduledTransactionDao.insert(transaction)
                    transaction.id = newId
                    Toast.makeText(context, R.string.save_ok, Toast.LENGTH_LONG).show()
                    AccessChecker.check(this.requireActivity() as AppCompatActivity)
                    preferences.setNewRecurringTransactionAdded(true)
                    backHandler.handleBackPress()
                    return true
                } else {
                    // On update, any selected section sets categoryName, including the id-0 entry,
                    // and the schedule's JSON is rewritten from the whole payment.
                    selectedSection?.let { save_expense.categoryName = it.name }
                    transaction.transactionStr = save_expense.toJson().toString()
                    scheduledTransactionDao.update(transaction)
                    Toast.makeText(context, R.string.save_ok, Toast.LENGTH_LONG).show()
                    AccessChecker.check(this.requireActivity() as AppCompatActivity)
                    preferences.setNewRecurringTransactionAdded(true)
                    backHandler.handleBackPress()
                    return true
                }
            }

            // Insert returns the new row id, and update's Int result is widened to Long. Only -1
            // is treated as a failure.
            val result: Long
            if (itemId != 0L) {
                save_expense.id = itemId
                result = incomeDao.update(save_expense).toLong()
            } else {
                result = incomeDao.insert(save_expense)
                save_expense.id = result
            }

            if (result != -1L) {
                AccessChecker.check(this.requireActivity() as AppCompatActivity)
                Toast.makeText(context, R.string.save_ok, Toast.LENGTH_SHORT).show()
                // Navigation back is requested before the reminder flag below is written, and both
                // happen only after a successful write.
                backHandler.handleBackPress()

                val preferenceManger = this.preferences
                val editor: SharedPreferences.Editor = preferenceManger.editor
                // Only a successful one-time save sets pref_cancel_next_reminder to true.
                editor.putBoolean("pref_cancel_next_reminder", true).commit()
                preferenceManger.backupManager.dataChanged()
            } else Toast.makeText(context, R.string.msg_save_error, Toast.LENGTH_LONG).show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here. The lists load first, then setup binds the views and sets defaults, and
     * the edit load last overwrites those defaults with stored values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any view is bound, so the hide calls inside loadLists have no layout to act
        // on yet.
        loadLists(reloadAccounts = true, reloadCategories = true, reloadSections = true)

        CurrencyUtils.toLocale(preferences!!.getCurrency())
        val budgetGid = preferences!!.getRecentlyOpenedAccountId().toInt()
        Log.v("TraceCategory", "BudgetGid: $budgetGid")
        val dao = MonthlyBudgetDao(context)
        // Looks up the active budget for the recently opened account id. The one-time branch below
        // needs it for the date window.
        val matchedFiscalYear = dao.findActiveBudget(budgetGid)
        calendar = Calendar.getInstance()

        // Without an active budget for a one-time entry only the deferred runnable is posted and the form is left unset.
        run setup@{
            // Recurring entries skip the date window. minDate and maxDate then stay 0, and the
            // clamping below leaves the start date at today.
            if (!isRecurring) {
                if (matchedFiscalYear != null) {
                    // Budget dates are stored in seconds and multiplied by 1000 to get
                    // milliseconds for the calendar.
                    minDate = matchedFiscalYear.startDate * 1000L
                    maxDate = matchedFiscalYear.endDate * 1000L
                    Log.v("MiniMaxDate-i", DateFormatter.formatDate(minDate, this.preferences!!.getDateFormat()) + " : " + DateFormatter.formatDate(maxDate, this.preferences!!.getDateFormat()))
                } else {
                    // A Handler created without arguments posts to the current thread's looper,
                    // which here is the main thread. The runnable runs after 2 ms.
                    val serviceHandler: Handler = Handler()
                    serviceHandler.postDelayed(DeferredRefreshRunnable(this), 2)
                    return@setup
                }
            }
            resources.getStringArray(R.array.days_of_week)

            // A new schedule with id 0, so saving inserts it unless an edit load replaces it.
            transaction = ReminderSchedule()
            transaction.lastOccurred = Calendar.getInstance().getTimeInMillis()
            transaction.id = 0

            isRecurringEdit = false

            titleInput = rootView!!.findViewById(R.id.edit_title)
            amountInput = rootView!!.findViewById(R.id.edit_amount)
            dismissButton = rootView!!.findViewById(R.id.btn_minus)
            plusButton = rootView!!.findViewById<ImageButton>(R.id.btn_plus)
            noteInput = rootView!!.findViewById(R.id.edit_comments)

            endDateButton = rootView!!.findViewById<Button>(R.id.btn_time_end)
            reminderButton = rootView!!.findViewById<Button>(R.id.btn_date)

            categorySpinner = rootView!!.findViewById(R.id.spinner_category)
            accountSpinner = rootView!!.findViewById(R.id.spinner_account)

            val downloadButton: ImageButton = rootView!!.findViewById(R.id.btn_googlevoice)
            extrasButton = rootView!!.findViewById(R.id.btn_extras)
            val addCategoryAlternateButton = rootView!!.findViewById<ImageButton>(R.id.btn_add_item_alternate)
            val addCategorySectionButton = rootView!!.findViewById<ImageButton>(R.id.btn_add_item)

            recurringCheckBox = rootView!!.findViewById<CheckBox>(R.id.chk_recurring)
            recurringSection = rootView!!.findViewById<LinearLayout>(R.id.lay_recurring_info)
            recurringSummary = rootView!!.findViewById<TextView>(R.id.txt_recurring_summary)

            recurringLabel = rootView!!.findViewById<TextView>(R.id.txt_recurring_label)
            moreOptionsButton = rootView!!.findViewById<Button>(R.id.btn_more_options)

            moreOptionsLayout = rootView!!.findViewById<LinearLayout>(R.id.lay_more_options)

            oneTimeLayout = rootView!!.findViewById<LinearLayout>(R.id.lay_one_time)
            helpIcon = rootView!!.findViewById(R.id.btn_help_info)
            budgetLayout = rootView!!.findViewById(R.id.lay_budget_select)

            hintText = rootView!!.findViewById(R.id.txt_hint)
            labelButton = rootView!!.findViewById(R.id.btn_labels)
            budgetSectionLayout = rootView!!.findViewById(R.id.lay_budget_section)
            budgetSectionSpinner = rootView!!.findViewById(R.id.spinner_section)
            labelButton.getPaint().setShader(
                TextShaderFactory.createShader(
                    context, labelButton,
                    context!!.getResources().getString(R.string.lbl_a), context!!.getResources().getString(R.string.lbl_a).length.toFloat(), preferences.getThemeChoice()
                )
            )
            // Each listener class receives the fragment and works on its fields and views.
            hintText.setOnClickListener(HelpClickListener(this))
            helpIcon.setOnClickListener(ClearTitleClickListener(this))
            labelButton.setOnClickListener(LabelClickListener(this))

            // The currency preference is split on "_" into a language part and a country part, and
            // the Locale built from them yields that country's currency. For example, "en_US"
            // gives the symbol "$". Any failure, such as a null value, a missing second token or
            // an unknown country, leaves the hint unchanged.
            try {
                val currencyStr = preferences.getCurrency()
                val tokens = currencyStr!!.split("_")
                val currency = tokens[0]
                val country = tokens[1]
                val c: Currency = Currency.getInstance(Locale(currency, country))

                amountInput.hint = amountInput.hint.toString() + " (" + c.symbol + ")"
            } catch (e: Exception) {
            }
            // Suggestions are enabled by default. The watcher calls filterSuggestions as the title
            // changes, and the placeholder adapter fills in until then.
            if (preferences!!.preferences.getBoolean("pref_display_suggestions", true)) {
                val watcher = SuggestionWatcher(this)
                watcher.target = titleInput
                titleInput!!.addTextChangedListener(watcher)
                val adapter = StringSuggestionAdapter(context, emptySuggestion)
                titleInput!!.setAdapter(adapter)
            }

            var nowTime = Calendar.getInstance().timeInMillis
            Log.v("MiniMaxDate", DateFormatter.formatDate(minDate, this.preferences!!.getDateFormat()) + " : " + DateFormatter.formatDate(maxDate, this.preferences!!.getDateFormat()))
            Log.v("MiniMaxDate", DateFormatter.formatDate(nowTime, this.preferences!!.getDateFormat()))
            // The start date is clamped into the budget window. For a window from the 1st to the
            // 31st of a month, a date of the 10th of the next month becomes the 31st. For
            // recurring entries minDate is 0, so the first test fails and the second is skipped,
            // leaving the date at now.
            if (nowTime < minDate) {
                nowTime = minDate
            } else if (!isRecurring && nowTime > maxDate) {
                nowTime = maxDate
            }
            Log.v("MiniMaxDate", DateFormatter.formatDate(nowTime, this.preferences!!.getDateFormat()))
            calendar!!.setTimeInMillis(nowTime)
            val nowDate = calendar!!.getTimeInMillis()
            // The date button and the time button both show the clamped value.
            DateButtonBinder.bindDate(preferences, nowDate, reminderButton!!)
            endDateButton!!.text = DateFormatter.formatTime(nowTime, preferences.getTimeFormat())
            reminderButton!!.setOnClickListener(DatePickerClickListener(this))
            endDateButton!!.setOnClickListener(TimePickerClickListener(this))
            downloadButton.setOnClickListener(VoiceInputClickListener(this))
            extrasButton.setOnClickListener(CategoryPickerClickListener(this))

            plusButton.setOnClickListener(CalculatorClickListener(this))
            dismissButton.setOnClickListener(CurrencyConverterClickListener(this))
            titleInput!!.onFocusChangeListener = ErrorClearFocusListener(this)

            titleInput.addTextChangedListener(TextEmptyWatcher(this))

            // The voice button is shown only when some installed activity handles
            // ACTION_RECOGNIZE_SPEECH.
            val pm = requireActivity().packageManager
            val activities = pm.queryIntentActivities(
                Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
            if (activities.size != 0) {
                downloadButton.visibility = View.VISIBLE
            } else {
                downloadButton.visibility = View.GONE
            }
            this.budgetItems = ArrayList<NamedId>()
            for (holder in this.currencies) {
                this.budgetItems.add(NamedId(holder.label, -1L, 0))
            }
            if (this.budgetItems.size > 0) {
                this.extrasButton.setVisibility(View.VISIBLE)
            } else {
                this.extrasButton.setVisibility(View.GONE)
            }

            // Defaults for a new schedule. The occurrence counters and the date limit start at 0,
            // and the next occurrence starts at now.
            transaction.scheduleType = 2
            transaction.step = 1
            transaction.weeklyDay = -1
            transaction.monthlyOption = -1
            transaction.eventCount = 0
            transaction.dateLimit = 0
            transaction.maxOccurrences = 0
            transaction.nextOccurred = Calendar.getInstance().getTimeInMillis()

            amountInput!!.onFocusChangeListener = AmountFocusListener(this)

            // The stored preference decides whether the extra options start expanded. It defaults
            // to collapsed.
            if (preferences!!.preferences.getBoolean(
                    "pref_more_form_options",
                    false
                )
            ) {
                moreOptionsLayout!!.visibility = View.VISIBLE
                updateMoreOptionsButton(true)
            } else {
                moreOptionsLayout!!.visibility = View.GONE
                updateMoreOptionsButton(false)
            }

            moreOptionsButton!!.setOnClickListener(ToggleVisibilityListener(this))

            recurringCheckBox!!.setOnCheckedChangeListener(ScheduleSwitchListener(this))
            recurringSection!!.setOnClickListener(OpenScheduleListener(this))

            accountSpinner!!.adapter = AccountItemAdapter(getContext()!!,
                accounts!!
            )
            // An index greater than 0 means the preferred account exists and is not the "none"
            // entry. The extra options are then expanded so the preselected account can be seen.
            val preferredAccountId = preferences!!.preferences.getLong("pref_account_preferred", -1L).toInt()
            val preferredIndex = SpinnerItem.Lookup.indexOfId(preferredAccountId,
                accounts)
            if (preferredIndex > 0) {
                accountSpinner!!.setSelection(preferredIndex)
                moreOptionsLayout!!.visibility = View.VISIBLE
                updateMoreOptionsButton(true)
            } else {
                accountSpinner!!.setSelection(0)
            }
            addCategorySectionButton.setOnClickListener(CreateDefaultListener(this))

            val categoryAdapter = AccountItemAdapter(getContext()!!,
                categories!!
            )
            categorySpinner!!.setSelection(-1)
            categorySpinner!!.adapter = categoryAdapter

            addCategoryAlternateButton.setOnClickListener(CreateAlternateListener(this))

            // The section list is non-empty only when sections were loaded for budgetId. Otherwise
            // the picker is hidden and keeps no adapter.
            if (budgetSections!!.size > 0) {
                sectionAdapter = AccountItemAdapter(getContext()!!, budgetSections!!)
                budgetSectionSpinner!!.setSelection(0)
                budgetSectionSpinner!!.adapter = sectionAdapter
                // With the default argument of 0, the lookup finds the "no parent" entry at index
                // 0. Ids not in the list leave that first selection in place.
                if (initialBudgetSectionId > -1L) {
                    val sectionIndex = SpinnerItem.Lookup.indexOfId(initialBudgetSectionId.toInt(), budgetSections)
                    if (sectionIndex > -1) {
                        budgetSectionSpinner!!.setSelection(sectionIndex)
                    }
                }
            } else {
                budgetSectionLayout?.visibility = View.GONE
            }

            // The minimal form hides both add buttons, leaving only selection from the existing
            // lists.
            if (isMinimalForm) {
                addCategoryAlternateButton.visibility = View.GONE
                addCategorySectionButton.visibility = View.GONE
            }
        }

        // Edit loading expects the views from setup to be bound, so it is skipped when the setup
        // block returned early.
        if (itemId != 0L && ::titleInput.isInitialized) {
            val labelRepository = ItemDao(context!!)
            var schedule: ReminderSchedule? = null
            var income: Payment? = null
            if (isRecurring) {
                val dbContext = context
                // Columns passed to ScheduleDao.fromCursor, which reads the schedule row from the
                // cursor.
                val columns = arrayOf("_id", "transaction_id", "transaction_type", "type", "step", "weekly_day",
                    "monthly_option", "type_max_occur", "number_event", "date_limit_occur", "last_occurred",
                    "next_occurred", "active", "insert_date", "last_update", "transaction_str", "token")
                BackupManager(dbContext)
                val selectionArgs = arrayOfNulls<String>(2)
                val scheduleId = itemId.toInt().toLong()
                val database: SQLiteDatabase = DatabaseProvider.openDatabase(dbContext)
                ReminderSchedule()
                selectionArgs[0] = scheduleId.toString()
                selectionArgs[1] = "1"
                // Only an active schedule row (active = 1) with this id is loaded. When none
                // matches, schedule stays null and income stays null as well.
                val cursor: Cursor = database.query("schedules", columns, "_id = ? AND active = ? ", selectionArgs, null, null, null)
                if (cursor.moveToFirst()) {
                    schedule = ScheduleDao.fromCursor(cursor)
                }
                cursor.close()
                if (database.isOpen) {
                    database.close()
                }
                if (schedule != null) {
                    transaction = schedule
                    income = Payment()
                    try {
                        Log.v("TraceCategory", "transaction_str: " + transaction.transactionStr)
                        val transactionStr = transaction.transactionStr
                        // A JSON failure leaves income as a Payment with default values, and the
                        // form is still filled from it.
                        income.fromJson(JSONObject(transactionStr))
                    } catch (e: JSONException) {
                        val mapStr = transaction.toMap().toString()
                        Throwable(mapStr)
                    }
                    // A loaded recurring schedule cannot be turned back into a one-time entry from
                    // this form.
                    recurringCheckBox.isEnabled = false
                    val categoryName = income.categoryName
                    // A stored category name makes the section picker visible even if setup hid
                    // it.
                    if (categoryName != null && categoryName.length > 0) {
                        budgetSectionLayout!!.visibility = View.VISIBLE
                    }
                }
            } else {
                val dbContext = context
                val columns = arrayOf("_id", "monthly_budget_id", "label_id", "title", "amount", "account_id", "comment",
                    "payer_id", "category_id", "active", "state", "token", "transaction_date", "insert_date",
                    "last_update", "position")
                BackupManager(dbContext)
                val selectionArgs = arrayOfNulls<String>(3)
                val incomeId = itemId.toInt()
                val database: SQLiteDatabase = DatabaseProvider.openDatabase(dbContext)
                Payment()
                selectionArgs[0] = incomeId.toString()
                selectionArgs[1] = 1.toString()
                selectionArgs[2] = 9.toString()
                // Only a row whose active column is 1 or 9 is loaded. Any other row leaves income
                // null, which leads to the not-found message.
                val cursor: Cursor = database.query("incomes", columns, "_id = ? AND active IN (?, ?) ", selectionArgs, null, null, null)
                if (cursor.moveToFirst()) {
                    income = IncomeRepository.fromCursor(cursor)
                }
                cursor.close()
                if (database.isOpen) {
                    database.close()
                }
                // A one-time edit cannot be turned into a schedule.
                if (::recurringCheckBox.isInitialized) {
                    recurringCheckBox.visibility = View.GONE
                }
            }
            if (income != null) {
                // A stored categoryId found in the list is selected directly. Otherwise the stored
                // name is appended under the placeholder id.
                val sectionIndex = SpinnerItem.Lookup.indexOfId(income.categoryId, budgetSections)
                Log.v("TraceCategory", "indexCategory: $sectionIndex, category_string: ${income.categoryName}")
                if (sectionIndex > -1) {
                    budgetSectionSpinner.setSelection(sectionIndex)
                } else {
                    val categoryName = income.categoryName
                    if (categoryName != null) {
                        // the stored category is no longer listed, so it is shown under a placeholder id
                        budgetSections.add(SpinnerItem(999999, categoryName))
                        val addedIndex = SpinnerItem.Lookup.indexOfId(999999, budgetSections)
                        if (addedIndex > -1) {
                            budgetSectionSpinner.setSelection(addedIndex)
                        }
                    }
                }
                titleInput.setText(income.title)
                // The amount is shown through Double.toString. For example, 100 displays as
                // "100.0" and 12.5 as "12.5".
                amountInput.setText(income.amount.toDouble().toString())
                noteInput.setText(income.comment)
                // Stored seconds are multiplied by 1000 to get milliseconds before the date and
                // time buttons are refreshed.
                calendar.timeInMillis = income.transactionDate * 1000L
                val dateButton = reminderButton
                val dateMillis = calendar.timeInMillis
                DateButtonBinder.bindDate(preferences, dateMillis, dateButton)
                endDateButton.text = DateFormatter.formatTime(calendar.timeInMillis, preferences.getTimeFormat())
                val payerIndex = SpinnerItem.Lookup.indexOfId(income.payerId, categories)
                // Index 0 is the "none" entry, so a stored id of 0 or an id not in the list leaves
                // the default selection.
                if (payerIndex > 0) {
                    categorySpinner.setSelection(payerIndex)
                }
                val accountIndex = SpinnerItem.Lookup.indexOfId(income.accountId, accounts)
                if (accountIndex > 0) {
                    accountSpinner.setSelection(accountIndex)
                }
                // Set only after a successful load, so save takes the schedule path only for a
                // recurring item that was actually found.
                isRecurringEdit = isRecurring
                // Recurring items show the schedule description and the next occurrence instead of
                // the one-time date fields. A formatting failure leaves the summary empty.
                if (isRecurringEdit) {
                    recurringSection.visibility = View.VISIBLE
                    oneTimeLayout.visibility = View.GONE
                    recurringCheckBox.isChecked = true
                    recurringLabel.text = transaction.describe(context)
                    try {
                        recurringSummary.text = DateFormatter.formatDate(transaction.nextOccurred, preferences.getDateFormat()) + "; " + DateFormatter.formatTime(transaction.nextOccurred, preferences.getTimeFormat())
                    } catch (e: Exception) {
                    }
                } else {
                    recurringSection.visibility = View.GONE
                    oneTimeLayout.visibility = View.VISIBLE
                }
                // When the label is found, its abbreviated title is shown and its id is written to
                // labelId, which save then stores.
                val label = labelRepository.findById(income.labelId)
                if (label != null) {
                    labelButton.text = ValueUtils.abbreviate(label.title)
                    labelId = label.recordId.toInt()
                }
            } else {
                // A missing or inactive row closes the form with a message instead of leaving an
                // empty edit screen.
                Toast.makeText(context, R.string.edit_income_not_found, Toast.LENGTH_LONG).show()
                backHandler.handleBackPress()
            }
        }
    }

    /**
     * Reads an "action" code and a "key" id from the bundle, reloads only the matching list, and
     * selects the row with that id. For example, action 61 with key 7 reloads the accounts and
     * selects account 7 if it sits past index 0. Any exception, such as unbound spinners, is
     * ignored.
     */
    override fun onSaveState(outState: Bundle) {
        try {
            val bnd = outState
            val action = bnd.getInt("action")
            AppLogger.instance.log("Action %s", action)
            // 63 reloads the category list, 61 the account list
            if (action == 63) {
                loadLists(reloadAccounts = false, reloadCategories = true, reloadSections = false)
                // A new adapter is needed because loadLists replaces the list object rather than
                // changing the old one.
                categorySpinner.adapter = AccountItemAdapter(getContext()!!, categories)
                val sourRowIndex = bnd.getLong("key").toInt()
                var selectPosition =
                    SpinnerItem.Lookup.indexOfId(sourRowIndex, categories)
                if (selectPosition > 0) {
                    categorySpinner!!.setSelection(selectPosition)
                }
            }
            if (action == 61) {
                loadLists(reloadAccounts = true, reloadCategories = false, reloadSections = false)
                accountSpinner.adapter = AccountItemAdapter(getContext()!!, accounts)
                val selectedId = bnd.getLong("key").toInt()
                var selectedIndex = SpinnerItem.Lookup.indexOfId(selectedId, accounts)
                if (selectedIndex > 0) {
                    accountSpinner!!.setSelection(selectedIndex)
                }
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * One static slot shared by all instances. Each onCreate overwrites it.
         */
        @JvmField var fadeAnimator: AnimatorSet? = null
        /**
         * Attaches the given arguments, which onCreate reads for the id, recurring flag, form
         * mode, section and budget.
         */
        @JvmStatic fun newInstance(args: Bundle?): NewIncomeFragment {
            val fragment = NewIncomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
