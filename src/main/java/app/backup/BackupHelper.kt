/*
 * Turns the app's settings and database contents into one nested JSON backup object.
 * buildBackupJson first copies preference values, then calls one builder per table. budgetsJson
 * walks down through categoriesJson, subSectionsJson, expensesJson, incomesJson and the payment
 * builders. At each level, accountJson, payeeJson and labelJson place the referenced records
 * inline. Every builder reads the context from primary and opens and closes its own database
 * handles. A JSONException is caught and dropped, so a failure leaves a partial result instead of
 * an exception reaching the caller.
 */
package app.backup

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import app.R
import app.backup2.Account2
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Contact
import app.backup2.Expense2
import app.backup2.ExpenseRecord
import app.backup2.SavingGoal
import app.backup2.Payment
import app.backup2.Reconciliation
import app.backup2.ReconciliationEntry
import app.backup2.ReminderSchedule
import app.backup2.Statement
import app.backup2.StatementEntry
import app.backup2.Transaction
import app.backup2.Transfer
import app.database.DatabaseProvider
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.ItemDao
import app.db.MonthlyBudgetDao
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.ReconciliationDao
import app.db.SaveMoneyDbHelper
import app.db.ScheduleDao
import app.db.StatementTransactionDao
import app.db.SubCategoryDao
import app.db.TransactionDao
import app.db.TransferDao
import app.settings.AppPreferences
import app.statements.StatementDao
import app.util.HashUtils
import app.values.ContentValuesUtil
import java.io.UnsupportedEncodingException
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// The meaning of primary and secondary depends on type.
class BackupHelper {
    /**
     * Read only by the constructor, where the value 4 picks AppPreferences for secondary and any
     * other value picks BackupManager.
     */
    val type: Int
    /**
     * Always holds the Context after construction. Every builder casts it back with primary as
     * Context.
     */
    var primary: Any? = null
    /**
     * Holds AppPreferences when type is 4, otherwise a BackupManager. buildBackupJson casts it to
     * AppPreferences, so that method can only run on an instance built with type 4.
     */
    var secondary: Any? = null

    /**
     * Both branches store the same context in primary and differ only in what goes into secondary.
     */
    constructor(context: Context, type: Int) {
        this.type = type
        if (type == 4) {
            this.primary = context
            this.secondary = AppPreferences(context)
        } else {
            this.primary = context
            this.secondary = BackupManager(context)
        }
    }

    /**
     * Builds the top-level object with the keys preferences, budgets, schedules, accounts, payees,
     * payers, transfers, labels, reconciliations and statements, in that order. One try block
     * wraps every put, so a JSONException stops the sequence: keys already added stay, and every
     * later key is missing from the returned object. With any type other than 4, the cast of
     * secondary throws ClassCastException before anything is built.
     */
    fun buildBackupJson(): JSONObject {
        val context = primary as Context
        val appPrefs = secondary as AppPreferences
        val backup = JSONObject()
        val preferences = JSONObject()

        // Each preference is read with an explicit default, so a key that was never written is
        // still exported. For example, a missing IsFirstTime is exported as true and a missing
        // pref_number_of_payment as 0.
        try {
            preferences.put(
                "IsFirstTime",
                appPrefs.preferences.getBoolean("IsFirstTime", true)
            )
            // Currency, time format, date format, PIN code, theme and last reminder time come from
            // AppPreferences getters rather than from direct reads of the raw preferences.
            preferences.put("currency", appPrefs.getCurrency())

            preferences.put("pref_next_payment_reminder",
                appPrefs.preferences.getLong("pref_next_payment_reminder", 0L))
            preferences.put("pref_number_of_payment",
                appPrefs.preferences.getInt("pref_number_of_payment", 0))
            preferences.put("pref_show_one_tim_offer",
                appPrefs.preferences.getBoolean("pref_show_one_tim_offer", false))
            preferences.put("pref_learned_swipe_budget",
                appPrefs.preferences.getBoolean("pref_learned_swipe_budget", false))
            preferences.put("pref_learned_swipe_transfer",
                appPrefs.preferences.getBoolean("pref_learned_swipe_transfer", false))
            preferences.put("pref_learned_swipe_payer",
                appPrefs.preferences.getBoolean("pref_learned_swipe_payer", false))
            preferences.put("pref_learned_swipe_payee",
                appPrefs.preferences.getBoolean("pref_learned_swipe_payee", false))
            preferences.put("pref_learned_swipe_account",
                appPrefs.preferences.getBoolean("pref_learned_swipe_account", false))
            preferences.put("pref_learned_swipe_expense",
                appPrefs.preferences.getBoolean("pref_learned_swipe_expense", false))
            preferences.put("pref_learned_swipe_income",
                appPrefs.preferences.getBoolean("pref_learned_swipe_income", false))
            preferences.put("pref_learned_swipe_category",
                appPrefs.preferences.getBoolean("pref_learned_swipe_category", false))
            preferences.put("pref_turn_on_notifications",
                appPrefs.preferences.getBoolean("pref_turn_on_notifications", true))
            preferences.put("pref_turn_on_daily_reminder",
                appPrefs.preferences.getBoolean("pref_turn_on_daily_reminder", true))
            preferences.put("pref_help_income",
                appPrefs.preferences.getBoolean("pref_help_income", true))
            preferences.put("pref_help_expense",
                appPrefs.preferences.getBoolean("pref_help_expense", true))
            preferences.put("pref_help_category",
                appPrefs.preferences.getBoolean("pref_help_category", true))
            preferences.put("pref_remind_missing_budget",
                appPrefs.preferences.getBoolean("pref_remind_missing_budget", true))
            preferences.put("setting_done",
                appPrefs.preferences.getBoolean("setting_done", false))
            preferences.put("time_format", appPrefs.getTimeFormat())
            preferences.put("date_format", appPrefs.getDateFormat())
            // The default for pref_encoding comes from a string resource, so a device that never
            // stored the preference exports the resource value.
            val encoding = appPrefs.context.resources.getString(R.string.encoding)
            preferences.put("pref_encoding",
                appPrefs.preferences.getString("pref_encoding", encoding))

            preferences.put("pref_notified_for_tour",
                appPrefs.preferences.getBoolean("pref_notified_for_tour", false))
            preferences.put("pref_notified_for_widget",
                appPrefs.preferences.getBoolean("pref_notified_for_widget", false))
            preferences.put("pref_check_licence_time",
                appPrefs.preferences.getLong("pref_check_licence_time",
                    Calendar.getInstance().timeInMillis) <=
                        Calendar.getInstance().timeInMillis)
            preferences.put("pref_widget_show_expense",
                appPrefs.preferences.getBoolean("pref_widget_show_expense", false))
            preferences.put("pref_widget_show_income",
                appPrefs.preferences.getBoolean("pref_widget_show_income", false))
            preferences.put("pref_logged_in",
                appPrefs.preferences.getBoolean("pref_logged_in", false))
            preferences.put("pref_pin_code", appPrefs.getPinCode())
            preferences.put("pref_theme_choose", appPrefs.getTheme())
            preferences.put("pref_campaign_backup",
                appPrefs.preferences.getBoolean("pref_campaign_backup", false))
            preferences.put("pref_licence_checked",
                appPrefs.preferences.getBoolean("pref_licence_checked", false))

            preferences.put("pref_licence", appPrefs.preferences.getString("pref_licence", "unknown"))
            preferences.put("pref_asked_share_later", appPrefs.preferences.getBoolean("pref_asked_share", false))
            preferences.put("pref_asked_share", appPrefs.preferences.getBoolean("pref_asked_share", false))
            preferences.put("user_learned_create_category", appPrefs.preferences.getBoolean("user_learned_create_category", false))
            preferences.put("pref_new_reminder_scheduler", appPrefs.preferences.getBoolean("pref_new_reminder_scheduler", false))
            preferences.put("pref_cancel_next_reminder", appPrefs.preferences.getBoolean("pref_cancel_next_reminder", false))
            preferences.put("pref_last_reminder_date_time", appPrefs.getLastReminderDateTime())

            // Preferences go in before any database builder runs, so they survive even if a later
            // builder ends the try block early.
            backup.put("preferences", preferences)
            backup.put("budgets", budgetsJson())
            backup.put("schedules", schedulesJson())
            val accounts = JSONArray()
            // The list result is cast to ArrayList of Account2. Any other runtime list type would
            // throw ClassCastException here.
            val accountList = AccountDao(context).listAccounts() as ArrayList<Account2>
            for (account in accountList) {
                accounts.put(account.toJson())
            }
            backup.put("accounts", accounts)

            val payees = JSONArray()
            // Every payee returned by getPayees is exported here. The nested payee objects
            // elsewhere come from payeeJson, which looks up only active rows.
            val payeeList = PayeeMapper(context).getPayees()
            for (payee in payeeList) {
                payees.put(payee.toJson())
            }
            backup.put("payees", payees)
            val payers = JSONArray()
            // Only active payers are listed. Each payer's toJson result is added to the payers
            // array.
            val payerList = PayerDao(context).listActivePayers() as ArrayList<SavingGoal>
            for (payer in payerList) {
                payers.put(payer.toJson())
            }
            backup.put("payers", payers)
            backup.put("transfers", transfersJson())
            val labels = JSONArray()

            val labelHelper = ItemDao(context)

            // The labels array is filled from ItemDao's active expenses. labelJson uses the same
            // DAO when it embeds a single label by id.
            val labelList = labelHelper.getActiveExpenses()
            for (label in labelList) {
                labels.put(label.toJson())
            }
            backup.put("labels", labels)
            backup.put("reconciliations", reconciliationsJson())
            backup.put("statements", statementsJson())

        } catch (ignored: JSONException) {
        }

        return backup
    }

    /**
     * Exports every row of monthly_budgets, newest first, sorted by year and then month. Each
     * budget gets an incomes array from payerExpensesJson and a categories array from
     * categoriesJson. The cursor is read in full and the database closed before the nested
     * builders run, because each of them opens its own connection.
     */
    fun budgetsJson(): JSONArray {
        val budgets = JSONArray()
        val context = primary as Context
        val columns = arrayOf(
            "_id", "month", "year", "type", "comment", "insert_date", "last_update", "token", "active",
            "sort_order", "allow_out_range", "initial_balance", "description"
        )
        val database = DatabaseProvider.openDatabase(context)
        val budgetList = ArrayList<Budget>()
        val c = database.query("monthly_budgets", columns, null, null, null, null, "year DESC, month DESC")
        // moveToFirst reads the first row and the loop reads the rest. On an empty table both
        // calls return false and the result is an empty array.
        if (c.moveToFirst()) {
            budgetList.add(MonthlyBudgetDao.cursorToBudget(c))
        }
        while (c.moveToNext()) {
            budgetList.add(MonthlyBudgetDao.cursorToBudget(c))
        }
        c.close()
        if (database.isOpen) {
            database.close()
        }

        try {
            for (budget in budgetList) {
                val json = budget.toJson()
                // budgetId is widened to Long here, and each callee narrows it back to Int before
                // querying.
                json.put("incomes", payerExpensesJson(budget.budgetId.toLong()))
                json.put("categories", categoriesJson(budget.budgetId.toLong()))
                budgets.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return budgets
    }

    /**
     * Exports every schedule that ScheduleDao.getAll returns and logs each one at verbose level.
     */
    fun schedulesJson(): JSONArray {
        val schedules = JSONArray()
        val dao = ScheduleDao(primary as Context)
        val scheduleList = dao.getAll() as ArrayList<ReminderSchedule>

        for (s in scheduleList) {
            schedules.put(s.toJson())
            Log.v("BackupJson", s.toJson().toString())
        }

        return schedules
    }

    /**
     * Loads the sections of one budget in two groups, type 0 and then type 1, so the array holds
     * all type 0 sections before any type 1 section. Type 0 sections carry expenses and
     * subcategories keys. Type 1 sections carry an incomes key filled from subCategoriesJson.
     */
    fun categoriesJson(budgetSectionId: Long): JSONArray {
        val categories = JSONArray()

        val dao = BudgetSectionDao(primary as Context)
        val sectionId = budgetSectionId.toInt()
        val secondTypes: ArrayList<Budget2> = dao.listByBudget(sectionId, 0)
        val incomeTypes: ArrayList<Budget2> = dao.listByBudget(sectionId, 1)

        try {

            for (budgetSection in secondTypes) {
                val json = budgetSection.toJson()
                json.put("expenses", expensesJson(budgetSection.id.toLong()))
                json.put("subcategories", subSectionsJson(budgetSection.id.toLong()))
                categories.put(json)
            }

            for (budgetSection in incomeTypes) {
                val json = budgetSection.toJson()
                json.put("incomes", subCategoriesJson(budgetSection.id.toLong()))
                categories.put(json)
            }

        } catch (ignored: JSONException) {
        }

        return categories
    }

    /**
     * Exports the sub_sections rows whose category_id matches the given section. Each row is
     * nested with the expenses assigned to that subsection.
     */
    fun subSectionsJson(categoryId: Long): JSONArray {
        val subCategories = JSONArray()
        val context = primary as Context
        val columns = arrayOf(
            "_id",
            "category_id",
            "type",
            "title",
            "amount",
            "note",
            "active",
            "position",
            "insert_date",
            "last_update",
            "token",
            "expanded"
        )
        BackupManager(context)

        SaveMoneyDbHelper(context).readableDatabase.close()
        val selectionArgs = arrayOfNulls<String>(1)
        val database = DatabaseProvider.openDatabase(context)
        val subCategorieList = ArrayList<Transaction>()

        // The Long id is narrowed to Int and bound as a string selection argument. For example, 42
        // becomes "42".
        selectionArgs[0] = categoryId.toInt().toString()
        val c = database.query(
            "sub_sections",
            columns,
            "category_id = ? ",
            selectionArgs, null, null, null
        )

        // Reads the first row and then the rest, as in budgetsJson. A category with no subsections
        // produces an empty array.
        if (c.moveToFirst()) {
            val transaction = SubCategoryDao.cursorToSubCategory(c)

            subCategorieList.add(transaction)
        }
        while (c.moveToNext()) {
            subCategorieList.add(SubCategoryDao.cursorToSubCategory(c))
        }
        c.close()
        if (database.isOpen) {
            database.close()
        }

        try {
            for (transaction in subCategorieList) {
                val json = transaction.toJson()
                // The key is expenses, but the value comes from incomesJson, which returns the
                // ExpenseDao rows whose subcategory is this subsection's id.
                json.put("expenses", incomesJson(transaction.id.toLong()))
                subCategories.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return subCategories
    }

    /**
     * Exports the payments that IncomeRepository files under one type 1 section. Each payment gets
     * its account, payee and label embedded when the matching id is positive.
     */
    fun subCategoriesJson(budgetSectionId: Long): JSONArray {
        val subCategories = JSONArray()
        val payers = IncomeRepository(primary as Context).getByCategory(budgetSectionId.toInt())

        try {
            for (payment in payers as ArrayList<Payment>) {
                val json = payment.toJson()
                // Zero or negative ids skip the put, so the key is simply absent from that
                // payment's object.
                if (payment.accountId > 0) {
                    json.put("account", accountJson(payment.accountId.toLong()))
                }
                if (payment.payerId > 0) {
                    json.put("payee", payeeJson(payment.payerId.toLong()))
                }
                if (payment.labelId > 0) {
                    json.put("label", labelJson(payment.labelId.toLong()))
                }

                subCategories.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return subCategories
    }

    /**
     * Exports the expenses of one section that are not assigned to a subcategory. Embedded records
     * are added only for positive account, payee and label ids.
     */
    fun expensesJson(budgetSectionId: Long): JSONArray {
        val expenses = JSONArray()

        val dao = ExpenseDao(primary as Context)
        val expenseItems: ArrayList<Expense2> = dao.findByBudgetSectionAssignTokens(budgetSectionId.toInt())

        try {
            for (expenseItem in expenseItems) {
                // Expenses with a positive subcategoryId are skipped here because subSectionsJson
                // exports them under their subsection through incomesJson. Without this check they
                // would appear twice.
                if (expenseItem.subcategoryId > 0) {
                    continue
                }
                val json = expenseItem.toJson()
                if (expenseItem.account > 0) {
                    json.put("account", accountJson(expenseItem.account.toLong()))
                }
                if (expenseItem.payee > 0) {
                    json.put("payee", payeeJson(expenseItem.payee.toLong()))
                }
                if (expenseItem.labelId > 0) {
                    json.put("label", labelJson(expenseItem.labelId.toLong()))
                }
                expenses.put(json)

            }
        } catch (ignored: JSONException) {
        }

        return expenses
    }

    /**
     * Exports the expenses that findBySubcategory returns for one subsection id. The result is
     * stored under the expenses key by subSectionsJson.
     */
    fun incomesJson(transactionId: Long): JSONArray {
        val incomes = JSONArray()
        val dao = ExpenseDao(primary as Context)
        val incomeItems: ArrayList<Expense2> = dao.findBySubcategory(transactionId.toInt())

        try {

            for (incomeItem in incomeItems) {
                // Rows with a negative subcategoryId are skipped. A value of 0 still passes this
                // check.
                if (incomeItem.subcategoryId < 0) {
                    continue
                }
                val json = incomeItem.toJson()
                if (incomeItem.account > 0) {
                    json.put("account", accountJson(incomeItem.account.toLong()))
                }
                if (incomeItem.payee > 0) {
                    json.put("payee", payeeJson(incomeItem.payee.toLong()))
                }
                if (incomeItem.labelId > 0) {
                    json.put("label", labelJson(incomeItem.labelId.toLong()))
                }
                incomes.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return incomes
    }

    /**
     * Exports the payments of a monthly budget that are not tied to a category. These go under the
     * budget's incomes key. The payer is embedded under the key payer, not payee, and is looked up
     * through PayerDao.findActivePayer. A payer that is missing or inactive is exported as an
     * empty object.
     */
    fun payerExpensesJson(budgetId: Long): JSONArray {
        val payerExpensesJson = JSONArray()

        val context = primary as Context
        val payers = IncomeRepository(context).getByMonthlyBudget(budgetId.toInt())

        try {
            for (payment in payers as ArrayList<Payment>) {
                // Payments with a positive categoryId are skipped because subCategoriesJson
                // exports them under their section.
                if (payment.categoryId > 0) {
                    continue
                }
                val json = payment.toJson()
                if (payment.accountId > 0) {
                    json.put("account", accountJson(payment.accountId.toLong()))
                }
                if (payment.payerId > 0) {
                    val payerId = payment.payerId.toLong()
                    var payerJson: JSONObject? = JSONObject()
                    if (payerId == 0L) {
                        payerJson = null
                    } else {
                        val payer = PayerDao(context).findActivePayer(payerId)
                        if (payer != null) {
                            payerJson = payer.toJson()
                        }
                    }
                    json.put("payer", payerJson)
                }
                if (payment.labelId > 0) {
                    json.put("label", labelJson(payment.labelId.toLong()))
                }
                payerExpensesJson.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return payerExpensesJson
    }

    /**
     * Returns null for id 0, an empty object when findById finds nothing, and the account's JSON
     * otherwise. Android's JSONObject.put removes the key when given null. So a caller that passes
     * id 0 without a guard ends up with no key at all, not a null value.
     */
    fun accountJson(accountId: Long): JSONObject? {
        var accountJson = JSONObject()

        val accountDao = AccountDao(primary as Context)

        if (accountId == 0L) {
            return null
        }

        val account = accountDao.findById(accountId)

        if (account != null) {
            accountJson = account.toJson()
        }

        return accountJson
    }

    /**
     * Exports transfers whose active column is 1 or 9, newest transaction_date first. Each
     * transfer embeds its source account and destination account.
     */
    fun transfersJson(): JSONArray {
        val transfers = JSONArray()
        val context = primary as Context
        val transferDao = TransferDao(context)

        val db = DatabaseProvider.openDatabase(context)
        val transferList = ArrayList<Transfer>()

        // Binds the two accepted active values as strings for the IN clause.
        val args = arrayOf(1.toString(), 9.toString())

        val c = db.query(
            "transfer",
            transferDao.columns as Array<String>,
            "active IN (?, ?) ",
            args,
            null, null,
            "transaction_date DESC"
        )

        if (c.moveToFirst()) {
            val transfer = TransferDao.cursorToTransfer(c)
            // A transfer with a null or empty token gets a new token. The token is written back to
            // the database while the cursor is still open, so an export can change stored data.
            if (transfer.token == null || transfer.token == "") {
                transfer.token = TransferDao.generateToken()
                transferDao.updateToken(transfer)
            }
            transferList.add(transfer)
        }

        while (c.moveToNext()) {
            val transfer = TransferDao.cursorToTransfer(c)
            if (transfer.token == null || transfer.token == "") {
                transfer.token = TransferDao.generateToken()
                transferDao.updateToken(transfer)
            }
            transferList.add(transfer)
        }
        c.close()
        if (db.isOpen) {
            db.close()
        }

        try {
            for (transfer in transferList) {
                val json = transfer.toJson()
                // There is no positive-id guard here. An account id of 0 makes accountJson return
                // null, which drops the from_account or to_account key.
                json.put("from_account", accountJson(transfer.fromAccount.toLong()))
                json.put("to_account", accountJson(transfer.toAccount.toLong()))
                transfers.put(json)

            }
        } catch (ignored: JSONException) {
        }

        return transfers
    }

    /**
     * Returns null for id 0. Otherwise it queries the payees table for a row that matches the id
     * and has active equal to 1.
     */
    fun payeeJson(payeeId: Long): JSONObject? {
        val payeeJson = JSONObject()

        if (payeeId == 0L) {
            return null
        }
        val payeeMapper = PayeeMapper(primary as Context)
        val db = SaveMoneyDbHelper(payeeMapper.context as Context).readableDatabase
        var payee: Contact? = Contact()
        val args = arrayOf(payeeId.toString(), 1.toString())
        val c = db.query(
            "payees", payeeMapper.columns as Array<String>, "_id = ? AND active = ?", args,
            null, null, null
        )
        // No matching active row sets payee to null, which makes the return fall back to the empty
        // payeeJson object.
        if (c.moveToFirst()) {
            payee = PayeeMapper.cursorToPayee(c)
        } else {
            payee = null
        }
        c.close()
        if (db.isOpen) {
            db.close()
        }

        return if (payee != null) payee.toJson() else payeeJson
    }

    /**
     * Returns null for id 0, an empty object when ItemDao.findById finds nothing, and the label's
     * JSON otherwise.
     */
    fun labelJson(labelId: Long): JSONObject? {
        var labelJson = JSONObject()

        if (labelId == 0L) {
            return null
        }
        val labelHelper = ItemDao(primary as Context)
        val expense = labelHelper.findById(labelId.toInt())
        if (expense != null) {
            labelJson = expense.toJson()
        }

        return labelJson
    }

    /**
     * Exports every reconciliation row. Each one is nested with its transactions, its statement
     * and its account. A JSONException in any put ends the loop, so the reconciliations already
     * added are returned and the rest are missing.
     */
    fun reconciliationsJson(): JSONArray {
        val reconciliations = JSONArray()
        val context = primary as Context
        val columns = arrayOf(
            "_id", "reconciliationNumber", "reconciliationDate", "statementId", "accountId", "filterOn",
            "accountInitialBalance", "startDate", "endDate", "note", "custom_string", "custom_int", "active",
            "insert_date", "last_update", "token"
        )
        val database = DatabaseProvider.openDatabase(context)
        val reconciliationList = ArrayList<Reconciliation>()
        val c = database.query("reconciliation", columns, null, null, null, null, null)
        if (c.moveToFirst()) {
            reconciliationList.add(ReconciliationDao.fromCursor(c))
        }
        while (c.moveToNext()) {
            reconciliationList.add(ReconciliationDao.fromCursor(c))
        }
        c.close()
        if (database.isOpen) {
            database.close()
        }

        try {
            for (r in reconciliationList) {

                val json = r.toJson()
                json.put("transactions", reconciliationTransactionsJson(r.reconciliationId))
                val statementId = r.statementId.toLong()
                var statement: Any? = null
                // A statementId of 0 leaves statement as null, and the put at the end of this
                // block then leaves no statement key.
                if (statementId != 0L) {
                    var statementJson = JSONObject()
                    val statementColumns = arrayOf(
                        "_id", "statement_number", "statement_date", "stating_balance", "note",
                        "custom_string", "custom_int", "active", "insert_date", "last_update", "token"
                    )
                    BackupManager(context)
                    val args = arrayOfNulls<String>(2)
                    val readableDatabase = SaveMoneyDbHelper(context).readableDatabase
                    args[0] = statementId.toInt().toString()
                    // Only an active statement, one whose active column is 1, is embedded. A
                    // statement that is inactive or missing is exported as an empty object.
                    args[1] = 1.toString()
                    val cursor = readableDatabase.query(
                        "statement", statementColumns, "_id = ? AND active = ? ", args,
                        null, null, null
                    )
                    var found: Statement? = null
                    if (cursor.moveToFirst()) {
                        found = StatementDao.cursorToStatement(cursor)
                    }
                    cursor.close()
                    if (readableDatabase.isOpen) {
                        readableDatabase.close()
                    }
                    if (found != null) {
                        statementJson = found.toJson()
                    }
                    // statement is typed Any? so that it can hold either null or a JSONObject when
                    // it is put below.
                    statement = statementJson
                }
                json.put("statement", statement)
                json.put("account", accountJson(r.accountId.toLong()))

                reconciliations.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return reconciliations
    }

    /**
     * Each entry has its own try, so a put that fails only logs the error. The partly filled
     * object is still appended, and the remaining entries are still exported.
     */
    fun reconciliationTransactionsJson(reconciliationId: Int): JSONArray {
        val transactions = JSONArray()

        val dao = TransactionDao(primary as Context)
        val reconciliationTransactions = dao.listByReconciliation(reconciliationId)

        for (transaction: ReconciliationEntry in reconciliationTransactions) {
            val jTransaction = JSONObject()

            try {
                jTransaction.put("id", transaction.transactionId)
                jTransaction.put("reconciliation_id", transaction.reconciliationId)
                jTransaction.put("description", transaction.description)
                jTransaction.put("amount", transaction.amount)
                jTransaction.put("transaction_date", transaction.transactionDate)
                jTransaction.put("type", transaction.type)
                jTransaction.put("ticked", transaction.ticked)
                jTransaction.put("active", transaction.active)
                // Key names mix camelCase and snake_case, as in customString and insert_date.
                // Anything reading the backup has to use these exact names.
                jTransaction.put("customString", transaction.customString)
                jTransaction.put("customInt", transaction.customInt)
                jTransaction.put("insert_date", transaction.insertDate)
                jTransaction.put("last_updated", transaction.lastUpdated)
                jTransaction.put("token", transaction.token)
                jTransaction.put("editable", transaction.editable)
            } catch (e: JSONException) {
                Log.v("BackupJSOException", e.message.toString())
            }
            transactions.put(jTransaction)
        }

        return transactions
    }

    /**
     * Exports every row of the statement table whatever its active value, unlike the
     * reconciliation lookup, which embeds only active statements. Each statement gets its
     * transactions array.
     */
    fun statementsJson(): JSONArray {
        val statements = JSONArray()
        val context = primary as Context
        val columns = arrayOf(
            "_id", "statement_number", "statement_date", "stating_balance", "note", "custom_string",
            "custom_int", "active", "insert_date", "last_update", "token"
        )
        val database = DatabaseProvider.openDatabase(context)
        val statementList = ArrayList<Statement>()
        val c = database.query("statement", columns, null, null, null, null, null)
        if (c.moveToFirst()) {
            statementList.add(StatementDao.cursorToStatement(c))
        }
        while (c.moveToNext()) {
            statementList.add(StatementDao.cursorToStatement(c))
        }
        c.close()
        if (database.isOpen) {
            database.close()
        }

        try {
            for (s in statementList) {
                val json = s.toJson()
                json.put("transactions", statementTransactionsJson(s.id))
                statements.put(json)
            }
        } catch (ignored: JSONException) {
        }

        return statements
    }

    /**
     * Builds one object per StatementEntry from StatementTransactionDao.getByStatement. Each entry
     * has its own try, so a failing put still appends a partial object.
     */
    fun statementTransactionsJson(statementId: Int): JSONArray {
        val transactions = JSONArray()

        val dao = StatementTransactionDao(primary as Context)
        val statementTransactions = dao.getByStatement(statementId)

        for (t: StatementEntry in statementTransactions) {
            val jTransaction = JSONObject()

            try {
                jTransaction.put("id", t.id)
                jTransaction.put("statement_id", t.statementId)
                jTransaction.put("description", t.description)
                jTransaction.put("amount", t.amount)
                jTransaction.put("transaction_date", t.transactionDate)
                jTransaction.put("active", t.active)
                // The customText field is exported under the key customString, which matches the
                // key used for reconciliation transactions.
                jTransaction.put("customString", t.customText)
                jTransaction.put("customInt", t.customInt)
                jTransaction.put("insert_date", t.insertDate)
                jTransaction.put("last_updated", t.lastUpdated)
                jTransaction.put("token", t.token)
            } catch (e: JSONException) {
                Log.v("BackupJSOException", e.message.toString())
            }
            transactions.put(jTransaction)
        }

        return transactions
    }

}
