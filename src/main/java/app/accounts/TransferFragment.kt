/*
 * Builds the form for creating or editing a transfer between two accounts. A transfer is saved
 * either as a one-time row in the transfer table or as a recurring entry, where the transfer is
 * stored as JSON inside a schedule record. onCreate reads the id and recurring flag from the
 * arguments, sets the title and creates settings, which onCreateView then depends on. onCreateView
 * fills both spinners from loadAccounts, sets up a default schedule and, when editing, loads the
 * stored record to prefill the fields. onSaveState reselects an account after a pick, and
 * onOptionsItemSelected checks the form on confirm, rebuilds the Transfer and stores it through
 * TransferDao or ScheduleDao.
 */
package app.accounts

import android.annotation.SuppressLint
import com.welrotor.diamondcoming.isavemoney.R
import android.app.backup.BackupManager
import android.database.Cursor
import android.os.Bundle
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
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import spinner.AccountItemAdapter
import spinner.SpinnerItem
import app.backup2.ReminderSchedule
import app.backup2.Transfer
import app.callbacks.DateButtonBinder
import app.db.AccountDao
import app.db.SaveMoneyDbHelper
import app.db.ScheduleDao
import app.db.TransferDao
import com.pelrivel.ismbasescreens.dialogboxes.InformDialog
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.transfer.ViewClickListener
import app.util.CurrencyUtils
import app.format.DateFormatter
import app.util.ValueUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.Currency
import java.util.Locale

/**
 * This fragment is responsible for saving or editing of a "Transfer" type transaction.
 */ 
class TransferFragment : BaseFragment() {
    /**
     * Inflated layout, returned by onCreateView on every exit path, including the early ones taken
     * when a stored record is missing.
     */
    lateinit var rootView: View
    lateinit var summaryText: TextView
    /**
     * Shared by both spinner adapters and searched by id to find spinner positions. Index 0 is a
     * placeholder with id 0, index 1 has id -1, and accounts follow, so accounts with ids 5 and 8
     * give ids [0, -1, 5, 8].
     */
    lateinit var accountItems: ArrayList<SpinnerItem>
    lateinit var fromSpinner: Spinner
    lateinit var toSpinner: Spinner
    lateinit var amountEdit: EditText
    lateinit var commentEdit: EditText
    lateinit var dateButton: Button
    lateinit var timeButton: Button
    lateinit var recurringCheck: CheckBox
    lateinit var recurringLayout: LinearLayout
    lateinit var scheduleText: TextView
    lateinit var oneTimeLayout: LinearLayout
    /**
     * Holds the chosen date and time in milliseconds; it is divided by 1000 to store
     * transactionDate in seconds.
     */
    lateinit var calendar: Calendar
    lateinit var settings: AppPreferences
    /**
     * Starts as a default schedule built in onCreateView and is replaced by the stored schedule
     * when a recurring transfer is edited; its transactionStr carries the transfer as JSON.
     */
    lateinit var schedule: ReminderSchedule

    /**
     * Zero means a new transfer is being created; any other value is read from the "id" argument
     * and selects an existing record.
     */
    @JvmField var transactionId: Long = 0
    /**
     * Argument flag that decides whether transactionId is looked up in the schedules table or in
     * the transfer table.
     */
    @JvmField var recurring: Boolean = false
    /**
     * Working flag that selects the save path in onOptionsItemSelected; onCreateView resets it to
     * false and, when editing, copies recurring into it.
     */
    @JvmField var isRecurring: Boolean = false

    /**
     * Reads "action" and "key" from the bundle; action 91 targets the source spinner and 92 the
     * destination spinner. The account list is rebuilt from the database before the id is
     * searched.
     */
    override fun onSaveState(bundle: Bundle) {
        val action: Int = bundle.getInt("action")

        // source account was picked;
        if (action == 91) {
            loadAccounts()

            // The id arrives as a Long and is narrowed to Int to match the SpinnerItem ids.
            val lastValue: Int = bundle.getLong("key").toInt()

            // find position;
            val position: Int = accountItems.indexOfFirst { it.id == lastValue }

            // indexOfFirst returns -1 when no item has that id; the current selection is then left
            // unchanged.
            if (position > -1) {
                // set position;
                fromSpinner.setSelection(position)
            }
        }

        // destination account was picked;
        if (action == 92) {
            loadAccounts()

            val lastValue: Int = bundle.getLong("key").toInt()

            // find position;
            val position: Int = accountItems.indexOfFirst { it.id == lastValue }

            // Same rule as the source spinner: the selection changes only when the id is found.
            if (position > -1) {
                // set position;
                toSpinner.setSelection(position)
            }
        }
    }

    override fun getTitleText(): String {
        return "TransferFragment"
    }

    /**
     * Replaces accountItems with a fresh list on each call, so earlier references keep the old
     * list. The two fixed entries always come first, which means that with the ids above, account
     * 8 sits at position 3.
     */
    fun loadAccounts() {
        // get accounts;
        val dao = AccountDao(context)
        // Unchecked cast; if listAccounts returns a list of another runtime type, this throws
        // ClassCastException.
        val accounts = dao.listAccounts() as ArrayList<app.backup2.Account2>

        accountItems = ArrayList()
        accountItems.add(SpinnerItem(0, getStringById(R.string.tap_to_select)))
        accountItems.add(SpinnerItem(-1, getStringById(R.string.str_new_acc)))

        accounts.forEach {
            // Account ids are narrowed to Int because SpinnerItem ids are compared as Int
            // throughout.
            accountItems.add(SpinnerItem(it.id.toInt(), it.name))
        }
    }

    /**
     * The title depends on the arguments: no id gives transfer_money, an id with recurring gives
     * edit_transfer_money, and an id without it gives transfer_str_61.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val arg = this.arguments
        if (arg != null) {
            this.transactionId = arg.getLong("id")
            this.recurring = arg.getBoolean("recurring")
        }

        val allFreqEntries: Array<out String> = resources.getStringArray(R.array.allFreqEntries)
        var title: String = getString(R.string.transfer_money)

        if (this.transactionId != 0L) {
            if (this.recurring) {
                title = getString(R.string.edit_transfer_money)
            } else {
                title = getString(R.string.transfer_str_61)
            }
        }

        backHandler.setActionBarTitle(title, false)

        // settings must be set here because onCreateView reads it for the currency, the date
        // format and the time format.
        this.settings = AppPreferences(context)
        val appCurrency = settings.getCurrency()
        CurrencyUtils.toLocale(appCurrency)
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard whenever the fragment stops.
        hideKeyboard()
    }

    /**
     * Wires views and listeners, then, for an existing id, loads the stored transfer or schedule
     * and fills the form from it.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_transfer, container, false)

        // Must run before the adapters are created, since both adapters wrap accountItems.
        loadAccounts()

        this.fromSpinner = rootView.findViewById(R.id.fromSpinner)
        this.toSpinner = rootView.findViewById(R.id.toSpinner)
        this.amountEdit = rootView.findViewById(R.id.amount_edit)
        this.dateButton = rootView.findViewById(R.id.date_button)
        this.timeButton = rootView.findViewById(R.id.time_button)
        this.recurringCheck = rootView.findViewById(R.id.recurring_check)
        this.recurringLayout = rootView.findViewById(R.id.recurring_layout)
        this.summaryText = rootView.findViewById(R.id.summaryText)
        this.scheduleText = rootView.findViewById(R.id.scheduleText)
        this.oneTimeLayout = rootView.findViewById(R.id.one_time_layout)
        var freqEntries = requireContext().resources.getStringArray(R.array.allFreqEntries)

        this.schedule = ReminderSchedule()
        // A new schedule treats now as its last occurrence.
        this.schedule.lastOccurred = Calendar.getInstance().timeInMillis
        this.isRecurring = false

        this.commentEdit = rootView.findViewById(R.id.comment_edit)

        // The currency setting is split on "_" into language and country, e.g. "en_US" gives
        // Locale("en", "US"). The hint then gets that currency's symbol appended in parentheses. A
        // null setting, a value without "_" or an unsupported country throws, and the empty catch
        // leaves the hint unchanged.
        try{
            var appCurrency = this.settings.getCurrency()
            val ourCurrency = appCurrency!!.split("_")
            val appLocale = Locale(ourCurrency[0], ourCurrency[1])
            val appCurrencyObj = Currency.getInstance(appLocale)

            amountEdit.hint = "${amountEdit.hint} (${appCurrencyObj.symbol})"

        } catch(e : Exception) { }

        this.amountEdit.addTextChangedListener(ClearErrorTextWatcher(this))
        this.amountEdit.onFocusChangeListener = ZeroClearFocusListener(this)

        // set adapter;
        val accountItemAdapter = AccountItemAdapter(context, accountItems)

        // init spinner and set adapter;
        this.fromSpinner.setSelection(0)
        this.fromSpinner.adapter = accountItemAdapter
        this.fromSpinner.onItemSelectedListener = FromAccountSelectedListener(this)

        val accountItemAdapterCpy = AccountItemAdapter(context, accountItems)
        this.toSpinner.setSelection(0)
        this.toSpinner.adapter = accountItemAdapterCpy
        this.toSpinner.onItemSelectedListener = SecondSpinnerCreateListener(this)

        // set and show date;
        this.calendar = Calendar.getInstance()
        val times = this.calendar.timeInMillis

        // Shows today's date on the button in the format chosen in settings.
        DateButtonBinder.bindDate(this.settings, times, this.dateButton)
        this.dateButton.setOnClickListener(DatePickerClickListener(this))

        // set and show time;
        this.timeButton.text = DateFormatter.formatTime(calendar.timeInMillis, this.settings.getTimeFormat())
        this.timeButton.setOnClickListener(TimePickerClickListener(this))

        recurringCheck.setOnCheckedChangeListener(ShowDetailsCheckListener(this))

        // Defaults for a new recurring schedule; its next occurrence starts at the current time.
        this.schedule.scheduleType = 2
        this.schedule.step = 1
        this.schedule.weeklyDay = -1
        this.schedule.monthlyOption = -1
        this.schedule.eventCount = 0
        this.schedule.dateLimit = 0
        this.schedule.maxOccurrences = 0
        this.schedule.nextOccurred = Calendar.getInstance().timeInMillis

        recurringLayout.setOnClickListener(ViewClickListener(this, 6))
        
        // Edit mode: the stored record is read, and the form and visibility are set from it.
        if (this.transactionId != 0L) {
            try {
                val cols: Array<String> = arrayOf(
                    "_id",
                    "from_account",
                    "to_account",
                    "type",
                    "amount",
                    "comment",
                    "transaction_date",
                    "active",
                    "insert_date",
                    "last_update",
                    "token"
                )

                // get backup manager;
                val backupManager = BackupManager(activity)
                val dbHelper = SaveMoneyDbHelper(activity)
                var db = dbHelper.readableDatabase

                // Creates the transfer table if it is absent, so the query on it below does not
                // fail on a missing table.
                var stmt: String = "CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )"
                db.execSQL(stmt)

                var transferObj: Transfer? = null

                // Recurring edit: transactionId is matched against schedules._id, not
                // transaction_id, and only active = 1 rows qualify.
                if (this.recurring) {
                    val scheduleCols: Array<String> = arrayOf(
                        "_id",
                        "transaction_id",
                        "transaction_type",
                        "type",
                        "step",
                        "weekly_day",
                        "monthly_option",
                        "type_max_occur",
                        "number_event",
                        "date_limit_occur",
                        "last_occurred",
                        "next_occurred",
                        "active",
                        "insert_date",
                        "last_update",
                        "transaction_str",
                        "token")

                    // find first matching record;
                    var whereClause = "_id = ? AND active = ? "
                    var whereArgs = arrayOf("${this.transactionId.toInt()}", "1")

                    // get matching schedule;
                    val scheduleDb = dbHelper.readableDatabase
                    val schedule = scheduleDb.query("schedules", scheduleCols,
                        whereClause, whereArgs, null, null, null)

                    var foundSchedule: ReminderSchedule? = null
                    // Only the first matching row is read.
                    if (schedule.moveToFirst()) {
                        foundSchedule = ScheduleDao.fromCursor(schedule)
                    }

                    // close query cursor;
                    schedule.close()

                    if (scheduleDb.isOpen) {
                        scheduleDb.close()
                    }

                    // Missing schedule: an error toast is shown, the screen goes back and the view
                    // is returned at once.
                    if (foundSchedule == null) {
                        showToast(getStringById(R.string.err))
                        backHandler.handleBackPress()
                        return rootView
                    }
                    this.schedule = foundSchedule

                    // The schedule's stored JSON is parsed into a fresh Transfer. Malformed JSON
                    // throws JSONException, which the catch below turns into an early return with
                    // only the fields set so far.
                    val transferStr = this.schedule.transactionStr
                    transferObj = Transfer()

                    val values = JSONObject(transferStr)
                    transferObj.fromJson(values)

                    // disable recurring check;
                    recurringCheck.isEnabled = false

                } else {

                    // One-time edit: rows with active equal to 1 or 9 are accepted.
                    val whereClause = "_id = ? AND active IN (?, ?)"
                    val whereArgs = arrayOf("${this.transactionId.toInt()}", "1", "9")

                    // get matching transfer;
                    val dbInstance = dbHelper.readableDatabase

                    val transferRows = dbInstance.query(
                        "transfer", cols,
                        whereClause, whereArgs,
                        null, null, null
                    )

                    if (transferRows.moveToFirst()) {
                        transferObj = TransferDao.cursorToTransfer(transferRows)
                    }

                    // close query cursor;
                    transferRows.close()

                    if (dbInstance.isOpen) {
                        dbInstance.close()
                    }

                    // The check is hidden entirely, so a one-time transfer is shown as one-time
                    // only.
                    recurringCheck.visibility = View.GONE
                }

                // Covers both branches: no stored transfer means an error toast, going back and an
                // early return.
                if (transferObj == null) {
                    showToast(getStringById(R.string.err))
                    backHandler.handleBackPress()
                    return rootView
                }

                var position: Int = 0

                // set from account if provided;
                if (transferObj.fromAccount != 0L) {
                    val fromAccountId = transferObj.fromAccount
                    position = accountItems.indexOfFirst { it.id == fromAccountId.toInt() }
                    if (position > -1) {
                        // set position;
                        fromSpinner.setSelection(position)
                    }
                }

                // set to account if provided;
                if (transferObj.toAccount != 0L) {
                    val toAccountId = transferObj.toAccount
                    position = accountItems.indexOfFirst { it.id == toAccountId.toInt() }
                    if (position > -1) {
                        // set position;
                        toSpinner.setSelection(position)
                    }
                }

                // The Double is shown as is, so 25.0 appears as "25.0".
                this.amountEdit.setText("${transferObj.amount}")
                this.commentEdit.setText(transferObj.comment)

                // set and show date;
                this.calendar.timeInMillis = transferObj.transactionDate * 1000L
                this.dateButton.text = DateFormatter.formatDate(
                   this.calendar.timeInMillis, this.settings.getDateFormat())
                this.timeButton.text = DateFormatter.formatTime(this.calendar.timeInMillis, this.settings.getTimeFormat())

                this.isRecurring = recurring

                // A one-time transfer returns here, so the schedule summary below is only built
                // for recurring edits.
                if (!this.isRecurring) {
                    recurringLayout.visibility = View.GONE
                    oneTimeLayout.visibility = View.VISIBLE
                    return rootView
                } else {
                    recurringLayout.visibility = View.VISIBLE
                    oneTimeLayout.visibility = View.GONE
                    recurringCheck.isChecked = true

                    scheduleText.text = this.schedule.describe(requireContext())
                }
            } catch (e: JSONException) {
                Log.v("jsonTrace", e.message!!)
                return rootView
            }

            // Shows the next occurrence as "date; time" using the user's formats; any failure
            // leaves the summary text unchanged.
            try {
                val scheduleInfo = "${DateFormatter.formatDate(this.schedule.nextOccurred, this.settings.getDateFormat())}; " +
                        DateFormatter.formatTime(this.schedule.nextOccurred, this.settings.getTimeFormat())
                this.summaryText.text = scheduleInfo
            } catch (e: Exception) { }
        }

        return rootView
    }

    /**
     * On confirm, both accounts are checked, then the transfer is stored as a schedule entry or as
     * a transfer row.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.itemConfirm) {
            hideKeyboard()

            // get selected values;
            var errorCount = 0

            // Only ids above 0 pass, so the placeholder (0) and the entry with id -1 are rejected,
            // and the error is shown on the selected row's title.
            var sourceAccount = this.fromSpinner.selectedItem as SpinnerItem?
            if (sourceAccount == null || !(sourceAccount.id > 0)) {
                val selectedItemTextView = this.fromSpinner.selectedView.findViewById<TextView>(R.id.item_title)
                selectedItemTextView.error = getString(R.string.verify_and_try_again)
                errorCount += 1
            }

            val destinationAccount = this.toSpinner.selectedItem as SpinnerItem?
            if (destinationAccount == null || !(destinationAccount.id > 0)) {
                val selectedItemTextView = this.toSpinner.selectedView.findViewById<TextView>(R.id.item_title)
                selectedItemTextView.error = getString(R.string.verify_and_try_again)
                errorCount += 1
            }

            // Both spinners are checked before returning, so both get error marks in one pass.
            if (errorCount > 0) {
                showToast(getString(R.string.str_2))
                return true
            }

            // A transfer whose source and destination are the same account is refused with an
            // information dialog.
            if (sourceAccount!!.id == destinationAccount!!.id) {
                val infoDialog = InformDialog("")
                val infoDialogArgs = Bundle()
                val descriptionText: String = getString(R.string.transfer_to_self_warning)

                infoDialogArgs.putString("description", descriptionText)
                infoDialog.arguments = infoDialogArgs

                infoDialog.show(childFragmentManager, "InformDialog")
                return true
            }

            // now save transfer or schedule;
            var transferObj: Transfer? = Transfer()
            val tDao = TransferDao(activity)
            var whereClause: String
            var whereArgs: Array<String>
            var queryColumns: Array<String>
            var cursorRow: Cursor
            // get transfer object if present;
            if (transactionId != 0L) {
                // For a recurring edit the transfer comes from the schedule JSON; on a JSON error
                // the empty Transfer is kept.
                if (this.isRecurring) {
                    try {
                        val values = JSONObject(schedule.transactionStr)
                        transferObj!!.fromJson(values)
                    } catch (e: JSONException) { }

                } else {
                    whereClause = "_id = ? AND active IN (?, ?)"
                    whereArgs = arrayOf(
                        "${transactionId.toInt()}",
                        "1",
                        "9"
                    )
                    val dbInstance = SaveMoneyDbHelper(tDao.context as android.content.Context).readableDatabase
                    queryColumns = tDao.columns as Array<String>
                    cursorRow = dbInstance.query(
                        "transfer", queryColumns,
                        whereClause, whereArgs,
                        null, null, null
                    )

                    // Becomes null when no row matches.
                    transferObj = if (cursorRow.moveToFirst()) TransferDao.cursorToTransfer(cursorRow) else null

                    // close db query cursor;
                    cursorRow.close()

                    if (dbInstance.isOpen) {
                        dbInstance.close()
                    }
                }
            }

            // set transfer data;
            transferObj!!.fromAccount = sourceAccount.id.toLong()
            transferObj.toAccount = destinationAccount.id.toLong()
            transferObj.type = 0

            // set comment;
            var transferMessage = ""
            if (commentEdit.text.toString().trim().isNotEmpty()) {
                transferMessage = commentEdit.text.toString().trim()
            } else {
                transferMessage = getString(R.string.transfer_str_60)
                    .replace("[xxacc_frmxx]", sourceAccount.name)
                    .replace("[xxacc_toxx]", destinationAccount.name)
            }

            transferObj.comment = transferMessage
            transferObj.amount = ValueUtils.parseDoubleSafe(this.amountEdit.text.toString().trim())
            // Milliseconds are converted to whole seconds, matching the division used when
            // loading.
            transferObj.transactionDate = (calendar.timeInMillis / 1000L).toInt()

            // handle recurring/ one time transfers;
            if (this.isRecurring) {
                val scheduleDao = ScheduleDao(activity)
                // if no schedule;
                if (schedule.id == -1L) {
                    schedule.transactionId = transferObj.id
                    schedule.transactionType = 4
                    schedule.transactionStr = transferObj.toJson().toString()

                    // save transaction schedule;
                    var updId = scheduleDao.insert(schedule)
                    schedule.id = updId

                    settings.setNewRecurringTransactionAdded(true)

                    showToast(getStringById(R.string.appt_str_8))
                    backHandler.handleBackPress()

                    return true
                }

                // save transfer in schedule;
                Log.v("Repeat", "Yes repeat ..")
                // An existing schedule keeps its id and timing fields; only its transfer JSON is
                // replaced before the update.
                schedule.transactionStr = transferObj.toJson().toString()

                // save transaction schedule;
                scheduleDao.update(schedule)
                settings.setNewRecurringTransactionAdded(true)
                showToast(getStringById(R.string.appt_str_8))
                backHandler.handleBackPress()

            } else {

                // if editing...
                if (transactionId != 0L) {
                    transferObj.id = transactionId
                    tDao.update(transferObj)
                } else {
                    val transferObjId = tDao.insert(transferObj)
                    transferObj.id = transferObjId
                }

                // After an update the id is transactionId, so this check only reflects the insert
                // result; -1 shows the failure toast and keeps the screen open.
                if (transferObj.id != -1L) {
                    showToast(getStringById(R.string.appt_str_8))
                    backHandler.handleBackPress()
                } else {
                    showToast(getStringById(R.string.appt_str_9))
                }
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds the confirm item whose selection onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_confirm, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
}
