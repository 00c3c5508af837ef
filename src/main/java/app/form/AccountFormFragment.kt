/*
 * Drives a form that creates or edits one row of the accounts table. onCreate builds the
 * account-type list from "id::label" resource entries and reads the arguments accountId, isCreate
 * and type. onCreateView binds the views and, for a nonzero accountId, prefills them from the
 * matching active row. The save menu item validates the name and type, fills an Account2, updates
 * or inserts it through AccountDao, syncs the preferred-account preference, then either goes back
 * or hands a result bundle to backHandler. onCreate must run before onCreateView, which relies on
 * themeSettings and categories.
 */
package app.form

import android.app.backup.BackupManager
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import app.callbacks.DateButtonBinder
import app.db.AccountDao
import app.backup2.Account2
import app.navigation.BaseFragment
import app.settings.AppPreferences
import spinner.AccountItemAdapter
import spinner.SpinnerItem
import app.database.DatabaseProvider
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

class AccountFormFragment : BaseFragment() {
    lateinit var rootView: View
    /**
     * Zero means a new account and nonzero means editing that row; it picks the title, the prefill
     * path and update versus insert.
     */
    var accountId: Long = 0
    /**
     * Read from the "type" argument with a default of -1; used only as the result code and
     * "action" value when isCreate is true.
     */
    var accountType = 0
    /**
     * When true, a successful save returns the new id through onFragmentResult instead of going
     * back.
     */
    var isCreate = false
    lateinit var categorySpinner: Spinner
    lateinit var nameInput: EditText
    lateinit var balanceInput: EditText
    lateinit var balanceButton: ImageButton
    lateinit var dateButton: Button
    lateinit var creditLimitLayout: LinearLayout
    lateinit var creditLimitInput: EditText
    lateinit var creditLimitButton: ImageButton
    lateinit var noteInput: EditText
    lateinit var savingGoalLayout: LinearLayout
    lateinit var savingGoalInput: EditText
    lateinit var savingGoalButton: ImageButton
    lateinit var preferredSwitch: Switch
    /**
     * Position 0 holds a placeholder with id -1, which save rejects, so spinner positions equal
     * list indices.
     */
    lateinit var categories: MutableList<SpinnerItem>
    /**
     * Holds the chosen account date; it is stored as whole seconds on save.
     */
    lateinit var dateCalendar: Calendar
    override fun getTitleText(): String {
        return "NewIncomeFragment"
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): AccountFormFragment {
            val fragment = AccountFormFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because onCreateView needs it for date formatting and the preferred-account
        // check.
        themeSettings = AppPreferences(context)
        CurrencyUtils.toLocale(themeSettings.currency)
        categories = ArrayList<SpinnerItem>()
        categories.add(SpinnerItem(-1, getStringById(R.string.hint_account_type)))
        for (timeline: String? in resources.getStringArray(R.array.account_category)) {
            // An entry "5::Label" becomes SpinnerItem(5, "Label"). An entry without "::" fails on
            // parts[1], and a non-numeric id fails in toInt.
            val parts: Array<String?> =
                timeline!!.split("::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            categories.add(SpinnerItem(parts[0]!!.toInt(), parts[1]!!))
        }
        val bundle = getArguments()
        if (bundle != null) {
            // getLong returns 0 when the key is absent, so a bundle without an id also means a new
            // account.
            accountId = bundle.getLong("accountId")
            isCreate = bundle.getBoolean("isCreate", false)
            accountType = bundle.getInt("type", -1)
        } else {
            accountId = 0
        }
        backHandler.setActionBarTitle(if (accountId != 0L) getString(R.string.title_account_modify) else getString(R.string.title_account_new), false)
    }

    override fun onCreateOptionsMenu(menu: Menu, mi: MenuInflater) {
        mi.inflate(R.menu.menu_form_account, menu)
        super.onCreateOptionsMenu(menu, mi)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.form_account, container, false)
        categorySpinner = rootView.findViewById(R.id.accountTypeSpinner)
        nameInput = rootView.findViewById(R.id.accountNameInput)
        balanceInput = rootView.findViewById(R.id.balanceInput)
        balanceButton = rootView.findViewById(R.id.balanceCalcButton)
        dateButton = rootView.findViewById(R.id.accountDateButton)
        creditLimitLayout = rootView.findViewById<LinearLayout>(R.id.creditLimitBox)
        creditLimitButton = rootView.findViewById<ImageButton>(R.id.creditLimitCalcButton)
        creditLimitInput = rootView.findViewById<EditText>(R.id.creditLimitInput)
        noteInput = rootView.findViewById<EditText>(R.id.noteInput)
        savingGoalLayout = rootView.findViewById<LinearLayout>(R.id.savingGoalBox)
        savingGoalInput = rootView.findViewById<EditText>(R.id.savingGoalInput)
        savingGoalButton = rootView.findViewById<ImageButton>(R.id.savingGoalCalcButton)
        preferredSwitch = rootView.findViewById<Switch>(R.id.preferredSwitch)
        balanceInput.onFocusChangeListener = AmountFocusClearListener(this)
        nameInput.addTextChangedListener(AccountNameErrorWatcher(nameInput))
        dateCalendar = Calendar.getInstance()
        // Shows the current time first; the edit path rebinds it to the stored date.
        DateButtonBinder.bindDate(themeSettings, dateCalendar.getTimeInMillis(), dateButton)
        dateButton.setOnClickListener(DateButtonClickListener(this))
        dateButton.onFocusChangeListener = DateFocusListener(this)
        // Default for a new account; the edit path overwrites it with the stored balance.
        balanceInput.setText("0.0")

        val adapter: AccountItemAdapter? =
            AccountItemAdapter(context, categories)
        categorySpinner.setSelection(0)
        categorySpinner.setAdapter(adapter)
        categorySpinner.onItemSelectedListener = TypeSpinnerListener(this)
        balanceButton.setOnClickListener(AmountCalcClickListener(this))
        creditLimitButton.setOnClickListener(SecondAmountCalcClickListener(this)) //!!<----CREDIT LIMIT
        savingGoalButton.setOnClickListener(ThirdAmountCalcClickListener(this)) //!!<----SAVING GOAL
        if (accountId != 0L) {
            val ctx: Context? = context
            val columns = arrayOf(
                "_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal",
                "note", "insert_date", "last_update", "token"
            )
            BackupManager(ctx)
            val selectionArgs = arrayOfNulls<String>(2)
            val database: SQLiteDatabase = DatabaseProvider.openDatabase(ctx)
            Account2()
            selectionArgs[0] = accountId.toString()
            selectionArgs[1] = 1.toString()
            // Matches only when the row also has active = 1, so an inactive or missing id gives no
            // row and acc is null.
            val cursor: Cursor = database.query("accounts", columns, "_id = ? AND active = ?", selectionArgs, null, null, null)
            val acc: Account2? = if (cursor.moveToFirst()) AccountDao.readAccount(cursor) else null
            cursor.close()
            // The cursor is closed first and the database is closed only afterwards, once reading
            // is done.
            if (database.isOpen) {
                database.close()
            }
            Log.v("TraceVar", "Type id " + acc!!.type)
            nameInput.setText(acc.name)
            balanceInput.setText(acc.balance.toString() + "")
            // The stored preference defaults to -1 when unset, so the switch stays off unless it
            // names this exact id.
            if (accountId == themeSettings.preferences.getLong("pref_account_preferred", -1)) {
                preferredSwitch.isChecked = true
            }
            val type: Int = acc.type
            if (type > -1) {
                var pos = -1
                var cnt = 0
                // Linear search for the category whose id equals the stored type. With
                // [placeholder -1, id 1, id 2] and type 2, pos becomes 2. If nothing matches, the
                // spinner stays at its earlier selection.
                for (cat: SpinnerItem? in categories) {
                    if (cat!!.id == type) {
                        pos = cnt
                        break
                    }
                    cnt++
                }
                if (pos > -1) categorySpinner.setSelection(pos)
            }
            // The stored value is in seconds, and multiplying by the Long 1000L keeps the
            // millisecond result from overflowing Int.
            dateCalendar.timeInMillis = acc.insertDate * 1000L
            DateButtonBinder.bindDate(themeSettings, dateCalendar.getTimeInMillis(), dateButton)

            // Types 1 and 6 show only the credit-limit box, types 2 and 3 only the saving-goal
            // box, and any other type hides both. creditLimitInput is filled from savingGoal and
            // savingGoalInput from creditLimit, the same pairing save uses, so each value goes
            // back to the field it came from.
            if (type == 1 || type == 6) {
                creditLimitLayout.visibility = View.VISIBLE
                savingGoalLayout.visibility = View.GONE
                noteInput.setText(acc.note)
                creditLimitInput.setText(acc.savingGoal.toString())
            } else if (type == 2 || type == 3) {
                creditLimitLayout.visibility = View.GONE
                savingGoalLayout.visibility = View.VISIBLE
                noteInput.setText(acc.note)
                savingGoalInput.setText(acc.creditLimit.toString())
            } else {
                noteInput.setText(acc.note)
                creditLimitLayout.visibility = View.GONE
                savingGoalLayout.visibility = View.GONE
            }
        }
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuSave) {
            hideKeyboard()
            // seek error
            var errors = 0
            if (nameInput.text.toString() == "") {
                nameInput.error = getString(R.string.error_empty)
                errors++
            }
            val selectedItem = categorySpinner.getSelectedItem() as SpinnerItem?
            if (selectedItem == null || selectedItem.id < 0) {
                val selectedView = categorySpinner.getSelectedView()
                // The error is set on the item_title TextView inside the spinner's selected view,
                // since a Spinner has no error text of its own.
                selectedView.findViewById<TextView>(R.id.item_title).error = getString(R.string.error_select_account_type)
                errors++
            }
            if (errors > 0) showToast(getString(R.string.error_generic))
            else {
                val accountDao = AccountDao(context)
                var newAccount: Account2 = Account2()
                // Editing starts from the stored row, so any Account2 fields the form does not set
                // keep their saved values.
                if (accountId != 0L) newAccount = accountDao.findById(accountId)!!
                newAccount.type = selectedItem!!.id
                newAccount.name = nameInput.text.toString()
                // Set to 0.0 first so that a parse that throws leaves a balance of 0.0.
                newAccount.balance = 0.0
                try {
                    newAccount.balance = ValueUtils.parseDoubleSafe(balanceInput.text.toString())
                    Log.v("BALANCE", " " + newAccount.balance)
                } catch (e: Exception) {
                    Throwable("(FormAccount)Error while checking " + balanceInput.text.toString())
                }
                newAccount.creditLimit = ValueUtils.parseDoubleSafe(savingGoalInput.text.toString()) //SAVING GOAL AS CREDIT!!
                newAccount.savingGoal = ValueUtils.parseDoubleSafe(creditLimitInput.text.toString()) // CREDIT AS SAVING GOAL!!
                newAccount.note = noteInput.text.toString()
                // Milliseconds become whole seconds stored as Int, matching the multiply by 1000
                // used when loading.
                newAccount.insertDate = (dateCalendar.getTimeInMillis() / 1000).toInt()
                Log.v("NewAccount", newAccount.toMap().toString())
                // This local shadows the field. An update yields the existing id when at least one
                // row changed and -1 otherwise, while an insert yields whatever id insert returns.
                // Every later step treats -1 as failure.
                val accountId = (if (accountId != 0L) (if (accountDao.update(newAccount) > 0) accountId else -1L) else accountDao.insert(newAccount))

                // With the switch on, a successful save makes this account preferred. Otherwise,
                // if the preference already points at this id, it is cleared to -1. For example,
                // editing preferred account 7 with the switch turned off leaves the preference at
                // -1.
                if (preferredSwitch.isChecked && accountId != -1L) {
                    themeSettings.setAccountPreferred(accountId)
                } else if (themeSettings.preferences
                        .getLong("pref_account_preferred", -1) == accountId
                ) {
                    themeSettings.setAccountPreferred(-1)
                }

                if (accountId != -1L) {
                    showToast(getString(R.string.info_account_saved))
                    if (!isCreate) backHandler.handleBackPress()
                    else {
                        // The result carries "action" = accountType, "key" = the saved id and
                        // "value" = the name, sent with accountType as the result code.
                        val bundle = Bundle()
                        bundle.putInt("action", accountType)
                        bundle.putLong("key", accountId)
                        bundle.putString("value", newAccount.name)
                        backHandler.onFragmentResult(accountType, bundle)
                    }
                } else showToast(getString(R.string.error_database))
            }
            // Returning true consumes the save item even when validation fails.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveState(state: Bundle) {}
}
