/*
 * Restores a JSON backup string into the app's database tables and preferences. The constructor
 * parses the text once, and importAll walks the top-level sections in a fixed order: options,
 * preferences, accounts, payees, payers, labels, transfers, budgets, statements, reconciliations
 * and schedules. Each section runs in its own try, so a failure skips only that section. Budgets
 * go down through importMonthlyBudget, importIncomes, importCategories and importExpenses, and
 * nested account, payee, payer and label objects are upserted first so that their returned ids can
 * be stored on the child row. The include flags set from "options" are instance state that the
 * nested helpers also read, so importAll must apply them before any helper runs.
 */
package app.backup3

import android.app.backup.BackupManager
import android.content.Context
import app.format.DateFormatter
import app.format.AmountFormatter
import app.database.DatabaseProvider
import app.statements.StatementDao
import app.db.ItemDao
import app.backup2.Account2
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Contact
import app.backup2.Expense2
import app.backup2.ExpenseRecord
import app.backup2.Payment
import app.backup2.Reconciliation
import app.backup2.ReconciliationEntry
import app.backup2.ReminderSchedule
import app.backup2.SavingGoal
import app.backup2.Statement
import app.backup2.StatementEntry
import app.backup2.Transaction
import app.backup2.Transfer
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.ReconciliationDao
import app.db.ScheduleDao
import app.db.StatementTransactionDao
import app.db.SubCategoryDao
import app.db.TransactionDao
import app.db.TransferDao
import app.settings.AppPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Built once per backup string. A new instance starts with every include flag true, and importAll
 * may lower the flags for the rest of that instance's life.
 */
class BackupImporter(private val context: Context, data: String) {
    /**
     * Stays null when the constructor text is not a valid JSON object, and importAll then imports
     * nothing.
     */
    private var backupData: JSONObject? = null
    private val settingsStore: AppPreferences
    private val lock = AmountFormatter()

    /**
     * These flags gate both the top-level sections and the nested references inside expenses,
     * incomes, transfers and reconciliations. For example, includeAccounts = false skips the
     * "accounts" array and also leaves every embedded "account" object unimported.
     */
    private var includeBudgets: Boolean
    private var includePayees: Boolean
    private var includePayers: Boolean
    private var includeAccounts: Boolean
    private var includeRecurringTransactions = true

    init {
        settingsStore = AppPreferences(context)
        this.includeBudgets = true

        this.includePayees = true
        this.includePayers = true
        this.includeAccounts = true
        // JSONObject(data) throws JSONException on malformed text. The exception is swallowed so
        // construction never fails, and backupData is left null.
        try {
            this.backupData = JSONObject(data)
        } catch (ignored: JSONException) {
        }
    }


    /**
     * For each type of data, checks its availability in backup data, then imports the data if so.
     */
    fun importAll() {
        // Local copy of the parsed backup. The let block below runs only when parsing succeeded.
        var backupData: JSONObject? = null
        try {
            backupData = this.backupData


            backupData?.let {
                // Check for options import
                if (it.has("options")) {
                    // Each option is applied only when its key is present and not JSON null.
                    // getBoolean throws on a non-boolean value, which ends option reading but
                    // keeps options already set. Example:
                    // {"includeBudgets":false,"includePayees":7,"includePayers":false} turns
                    // budgets off, throws at payees, and leaves payers true.
                    try {
                        val options = it.getJSONObject("options")
                        if (!options.isNull("includeBudgets")) includeBudgets =
                            options.getBoolean("includeBudgets")
                        if (!options.isNull("includePayees")) includePayees =
                            options.getBoolean("includePayees")
                        if (!options.isNull("includePayers")) includePayers =
                            options.getBoolean("includePayers")
                        if (!options.isNull("includeAccounts")) includeAccounts =
                            options.getBoolean("includeAccounts")
                        if (!options.isNull("includeRecurringTransactions")) includeRecurringTransactions =
                            options.getBoolean("includeRecurringTransactions")
                    } catch (ignored: JSONException) {
                    }
                }

                // Import preferences
                try {
                    // Preferences are restored before any data, whatever the option flags say.
                    if (!it.isNull("preferences")) importPreferences(it.getJSONObject("preferences"))
                } catch (ignored: Exception) {
                }
                // Import accounts
                try {
                    // The try here wraps the whole loop, so the first element that is not an
                    // object ends the account import. Entries whose name is null or only
                    // whitespace are not stored.
                    if (!it.isNull("accounts") && includeAccounts) {
                        val accounts = it.getJSONArray("accounts")
                        val dao = AccountDao(context)
                        try {
                            for (i in 0 until accounts.length()) {
                                val json = accounts.getJSONObject(i)
                                if (json != null) {
                                    val entity = Account2()
                                    entity.fromJson(json)
                                    entity.name?.let {
                                        if (it.trim().isNotEmpty()) dao.upsertByToken(entity)
                                    }
                                }
                            }
                        } catch (ignored: JSONException) {
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Import payees
                try {
                    if (!it.isNull("payees") && includePayees) {
                        val payees = it.getJSONArray("payees")
                        val dao = PayeeMapper(context)
                        // The try is per element here, so a bad payee entry is skipped and the
                        // rest are still imported.
                        for (i in 0 until payees.length()) {
                            try {
                                val json = payees.getJSONObject(i)
                                if (json != null) {
                                    val entity = Contact()
                                    entity.fromJson(json)
                                    entity.name?.let {
                                        if (it.trim().isNotEmpty()) dao.upsert(entity)
                                    }
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Import payers
                try {
                    if (!it.isNull("payers") && includePayers) {
                        val payers = it.getJSONArray("payers")
                        val dao = PayerDao(context)
                        for (i in 0 until payers.length()) {
                            try {
                                val json = payers.getJSONObject(i)
                                if (json != null) {
                                    // Payer entries are parsed as SavingGoal and stored through
                                    // upsertPayer, under the same blank-name rule as payees.
                                    val entity = SavingGoal()
                                    entity.fromJson(json)
                                    entity.name?.let {
                                        if (it.trim().isNotEmpty()) dao.upsertPayer(entity)
                                    }
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Import labels
                try {
                    // Labels have no include option. An entry is stored only when its title is
                    // non-null and not blank.
                    if (!it.isNull("labels")) {
                        val labels = it.getJSONArray("labels")
                        val dao = ItemDao(context)
                        for (i in 0 until labels.length()) {
                            try {
                                val json = labels.getJSONObject(i)
                                if (json != null) {
                                    val entity = ExpenseRecord()
                                    entity.fromJson(json)
                                    entity.title?.let {
                                        if (it.trim().isNotEmpty()) dao.saveOrUpdateExpense(entity)
                                    }
                                }
                            } catch (ignored: JSONException) {
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Import transfers
                try {
                    if (!it.isNull("transfers")) {
                        val transfers = it.getJSONArray("transfers")
                        // Transfers are imported before budgets. Accounts they reference are
                        // upserted on the way through importAccount.
                        importTransfers(transfers)
                    }
                } catch (ignored: Exception) {
                }
                // Import budgets
                try {
                    if (!it.isNull("budgets") && includeBudgets) {
                        val budgets = it.getJSONArray("budgets")
                        // This delete runs only when a "budgets" array is present and
                        // includeBudgets is true. It happens before any budget is imported, so the
                        // new rows are not affected, and it stays in place even if the imports
                        // that follow fail.
                        val db = DatabaseProvider.openDatabase(context)
                        // Drop every monthly budget that is neither active state 1 nor 2
                        db.delete("monthly_budgets", "active != ? AND active != ?  ", arrayOf("1","2"))
                        // Closes the handle opened just for this delete. The budget import itself
                        // goes through the DAOs.
                        if (db.isOpen) {
                            db.close()
                        }
                        try {
                            for (i in 0 until budgets.length()) {
                                // JSON null entries are skipped. A non-object entry throws, and
                                // because the try wraps the loop, the remaining budgets are not
                                // imported.
                                if (budgets.isNull(i)) continue
                                importMonthlyBudget(budgets.getJSONObject(i))
                            }
                        } catch (ignored: JSONException) {
                        }
                    }
                } catch (ignored: Exception) {
                }
                // Import statements
                try {
                    if (!it.isNull("statements")) {
                        val statements = it.getJSONArray("statements")
                        // Statements come before reconciliations. Reconciliations may also upsert
                        // their own embedded statement.
                        importStatements(statements)
                    }
                } catch (ignored: Exception) {
                }
                // Import reconciliations
                try {
                    if (!it.isNull("reconciliations")) {
                        val reconciliations = it.getJSONArray("reconciliations")
                        importReconciliations(reconciliations)
                    }
                } catch (ignored: Exception) {
                }
                // Import recurring transactions
                try {
                    // Schedules are stored without any name check, unlike the other entity types.
                    if (!it.isNull("schedules") && includeRecurringTransactions) {
                        val array = it.getJSONArray("schedules")
                        val dao = ScheduleDao(context)
                        var i = 0
                        while (i < array.length()) {
                            try {
                                val json = array.getJSONObject(i)
                                if (json != null) {
                                    val m = ReminderSchedule()
                                    m.fromJson(json)
                                    dao.upsert(m)
                                }
                            } catch (ignored: JSONException) {
                            }
                            // The increment sits outside the try, so an element that throws still
                            // moves the loop forward.
                            i++
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        } catch (ignored: JSONException) {
        }
    }

    /**
     * Returns the id from upsertByToken, or 0 when the object is null or its name is null or
     * blank. Callers store that 0 as the reference, so an account {"name":"  "} leaves the child
     * pointing at account 0.
     */
    fun importAccount(jsonAccount: JSONObject?): Long {
        var retour: Long = 0
        val dao = AccountDao(context)
        jsonAccount?.let {
            val entity = Account2()
            entity.fromJson(it)
            entity.toJson().toString()
            entity.name?.let { n ->
                if (n.trim().isNotEmpty()) retour = dao.upsertByToken(entity)
            }
        }
        return retour
    }


    /**
     * The id returned by upsertBudget becomes the parent for this budget's top-level incomes and
     * its categories. A JSONException anywhere inside ends this budget only, and rows already
     * upserted remain.
     */
    fun importMonthlyBudget(json: JSONObject) {
        val settingsActivity =
            settingsStore
        val budget = Budget()


        val dao = MonthlyBudgetDao(context)

        dao.backupManager.dataChanged()
        BackupManager(context)
        BackupManager(context)


        try {
            budget.fromJson(json)

            // The start and end values are read as epoch-style longs and formatted with the user's
            // stored date format.
            val startDate = DateFormatter.format(budget.startDate.toLong(), settingsActivity.getDateFormat())
            val endDate = DateFormatter.format(budget.endDate.toLong(), settingsActivity.getDateFormat())
            val budgetName = "$startDate $endDate"


            val id = dao.upsertBudget(budget)

            if (!json.isNull("incomes")) {
                val incomes = json.getJSONArray("incomes")
                // Incomes listed directly on the budget get category id 0, which ties them to no
                // section.
                importIncomes(
                    incomes,
                    id,
                    0
                )
            }
            if (!json.isNull("categories")) {
                val budgetSections = json.getJSONArray("categories")
                importCategories(budgetSections, id)
            }

        } catch (ignored: JSONException) {
        }
    }


    /**
     * Category type 0 is an expense section and type 1 is an income section; entries of any other
     * type are ignored. The try wraps the whole loop, so one JSONException stops the remaining
     * categories of this budget.
     */
    fun importCategories(array: JSONArray, budgetSessionId: Long) {
        val sectionDao = BudgetSectionDao(context)
        val subDao = SubCategoryDao(context)
        try {
            for (index in 0 until array.length()) {
                val json = array.getJSONObject(index)
                if (json != null) {
                    val category = Budget2()
                    category.fromJson(json)
                    if (category.type == 0) {
                        category.monthlyBudgetId = budgetSessionId.toInt()
                        // The section id returned here becomes the parent for the expenses and
                        // subcategories below.
                        val section_id = sectionDao.upsertByToken(category)
                        // Expenses placed directly on the section get subcategory id 0.
                        json.optJSONArray("expenses")?.let { importExpenses(it, section_id, 0) }
                        if (!json.isNull("subcategories")) {
                            val subcategories = json.getJSONArray("subcategories")
                            for (subIndex in 0 until subcategories.length()) {
                                val subCat = subcategories.getJSONObject(subIndex)
                                if (subCat != null) {
                                    val subcategory = Transaction()
                                    subcategory.fromJson(subCat)
                                    // Links the subcategory to its section. Its own expenses then
                                    // receive the subcategory id returned by saveOrUpdate.
                                    subcategory.categoryId = section_id.toInt()
                                    val sub_id = subDao.saveOrUpdate(subcategory)
                                    "Restore expense subcategory: $section_id, $sub_id"
                                    subCat.optJSONArray("expenses")?.let { importExpenses(it, section_id, sub_id) }
                                }
                            }
                        }
                    } else if (category.type == 1) {
                        category.monthlyBudgetId = budgetSessionId.toInt()
                        val section_id = sectionDao.upsertByToken(category)
                        // "incomes" is required for an income section. getJSONArray throws when it
                        // is missing, which ends the category loop after this section has been
                        // saved.
                        importIncomes(
                            json.getJSONArray("incomes"),
                            budgetSessionId,
                            section_id
                        )
                    }
                }
            }
        } catch (ignored: JSONException) {
        }
    }

    /**
     * Each element is first parsed and linked to its parent ids, and a parse failure skips just
     * that element. Each nested reference is then resolved in its own try, so a failure there
     * leaves the parsed value unchanged and the expense is still saved.
     */
    fun importExpenses(array: JSONArray, budgetSessionId: Long, subcategoryId: Long) {
        val dao = ExpenseDao(context)
        for (i in 0 until array.length()) {
            val json: JSONObject
            val expense: Expense2
            try {
                json = array.getJSONObject(i) ?: continue
                expense = Expense2()
                expense.updateFromJson(json)
                json.toString()
                expense.budgetSessionId = budgetSessionId.toInt()
                expense.subcategoryId = subcategoryId.toInt()
            } catch (ignored: JSONException) {
                continue
            }
            try {
                // Only an embedded object is imported. A plain number, or includeAccounts = false,
                // leaves the account value that updateFromJson set.
                if (!json.isNull("account") && json.get("account") is JSONObject && includeAccounts) {
                    expense.account =
                        importAccount(json.getJSONObject("account")).toInt()
                }
            } catch (_: Exception) {
            }
            try {
                if (!json.isNull("payee") && json.get("payee") is JSONObject && includePayees) {
                    val jsonPayee = json.getJSONObject("payee")
                    // Stays 0 when the payee name is null or blank. The expense's payee is then
                    // overwritten with 0, not left at its parsed value.
                    var payeeId: Long = 0
                    val dbHelper = PayeeMapper(context)
                    jsonPayee?.let {
                        val entity = Contact()
                        entity.fromJson(it)
                        entity.name?.let { n ->
                            if (n.trim().isNotEmpty()) payeeId = dbHelper.upsert(entity)
                        }
                    }
                    expense.payee = payeeId.toInt()
                }
            } catch (_: Exception) {
            }
            try {
                // Labels are imported without any include flag.
                if (!json.isNull("label") && json.get("label") is JSONObject) {
                    expense.labelId =
                        importLabel(json.getJSONObject("label")).toInt()
                }
            } catch (ignored: Exception) {
            }


            // Only JSONException is caught here. Any other exception from restoreExpense passes up
            // through importCategories and importMonthlyBudget to importAll, which then abandons
            // the remaining budgets.
            try {
                expense.toJson().toString()
                // We add this expense to database
                dao.restoreExpense(expense)
            } catch (ignored: JSONException) {
            }
        }
    }

    /**
     * One try covers each income. Unlike importExpenses, the label step has no try of its own, so
     * a JSONException there drops the whole income.
     */
    fun importIncomes(array: JSONArray, budgetSessionId: Long, categoryId: Long) {
        val dao = IncomeRepository(context)
        for (i in 0 until array.length()) {
            try {
                val json = array.getJSONObject(i)
                if (json == null) continue
                val income = Payment()
                income.fromJson(json)
                // The budget id comes from the caller, and the category id is 0 for incomes placed
                // directly on a budget or the section id for incomes under an income category.
                income.monthlyBudgetId = budgetSessionId.toInt()
                income.categoryId = categoryId.toInt()
                try {
                    if (!json.isNull("account") && json.get("account") is JSONObject && includeAccounts) {
                        income.accountId =
                            importAccount(json.getJSONObject("account")).toInt()
                    }
                } catch (_: Exception) {
                }
                try {
                    if (!json.isNull("payer") && json.get("payer") is JSONObject && includePayers) {
                        val jsonPayer = json.getJSONObject("payer")
                        // Stays 0 when the payer name is null or blank, and that 0 is then written
                        // to the income.
                        var payerId: Long = 0
                        val dbHelper = PayerDao(context)
                        jsonPayer?.let {
                            val entity = SavingGoal()
                            entity.fromJson(it)
                            entity.name?.let { n ->
                                if (n.trim().isNotEmpty()) payerId = dbHelper.upsertPayer(entity)
                            }
                        }
                        income.payerId = payerId.toInt()
                    }
                } catch (_: Exception) {
                }
                // Any JSONException from this label step reaches the outer catch, and the income
                // is not saved.
                if (!json.isNull("label") && json.get("label") is JSONObject) {
                    income.labelId =
                        importLabel(json.getJSONObject("label")).toInt()
                }
                // We add this income to database
                dao.saveByToken(income)
            } catch (ignored: JSONException) {
                continue
            }
        }
    }


    /**
     * Upserts the label and returns its id. The result is 0 when the object is null or its title
     * is null or blank.
     */
    fun importLabel(jsonAccount: JSONObject?): Long {
        var retour: Long = 0
        val dbHelper = ItemDao(context)
        jsonAccount?.let {
            val entity = ExpenseRecord()
            entity.fromJson(it)
            entity.title?.let { n ->
                if (n.trim().isNotEmpty()) retour = dbHelper.saveOrUpdateExpense(entity)
            }
        }
        return retour
    }

    /**
     * Maps backup keys onto preference keys and commits after each one, so values written before a
     * failing get call stay saved, and the first JSONException stops the rest. Both
     * "recently_opened_id" and "currency" write the "currency" key, and because "currency" is
     * handled later, its value is the one left when both are present.
     */
    fun importPreferences(preferences: JSONObject) {
        try {
            val settings =
                settingsStore

            if (!preferences.isNull("recently_opened_id")) {
                val recentlyOpenedId = preferences.getString("recently_opened_id")
                settings.editor.putString("currency", recentlyOpenedId)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("is_first_time")) {
                val isFirstTime = preferences.getBoolean("is_first_time")
                settings.editor.putBoolean("IsFirstTime", isFirstTime)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("currency")) {
                val currency = preferences.getString("currency")
                settings.editor.putString("currency", currency)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("net_worth")) {
                val hasPaidUnlimited = preferences.getBoolean("net_worth")
                settings.editor.putBoolean("has_paid_unlimited", hasPaidUnlimited)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("used_is")) {
                val useCount = preferences.getInt("used_is")
                settings.editor.putInt("number_of_use", useCount)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("got_stat")) {
                val statisticsOpened = preferences.getBoolean("got_stat")
                settings.editor.putBoolean("is_statistics_opened", statisticsOpened)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("got_add_category")) {
                val createCategoryLearned = preferences.getBoolean("got_add_category")
                settings.editor.putBoolean("user_learned_create_category", createCategoryLearned)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
            if (!preferences.isNull("got__wipe_del")) {
                val swipeCategoryLearned = preferences.getBoolean("got__wipe_del")
                settings.editor.putBoolean("pref_learned_swipe_category", swipeCategoryLearned)
                settings.editor.commit()
                settings.backupManager.dataChanged()
            }
        } catch (ignored: JSONException) {
        }
    }

    /**
     * A statement embedded under "statement" is upserted first, and its id is stored on the
     * reconciliation; the id is 0 when no statement is embedded.
     */
    fun importReconciliations(array: JSONArray) {
        val accountDao = ReconciliationDao(context)
        for (i in 0 until array.length()) {
            try {
                val json = array.getJSONObject(i)
                if (json == null) continue
                val account = Reconciliation()
                account.fromJson(json)
                var id: Long = 0
                val jsonStatement = json.optJSONObject("statement")
                val statementDao = StatementDao(context)
                if (jsonStatement != null) {
                    val jobject =
                        Statement()
                    jobject.fromJson(jsonStatement)
                    id = statementDao.upsert(jobject)
                }

                account.statementId = id.toInt()
                // When includeAccounts is true, "account" must be an object. If it is missing,
                // getJSONObject throws and the reconciliation is skipped before it is saved.
                if (includeAccounts) {
                    account.accountId =
                        importAccount(json.getJSONObject("account")).toInt()
                }
                // We add this reconciliation to database
                val reconciliation_id = accountDao.upsert(account)
                // "transactions" is read only after the reconciliation is saved. If it is missing,
                // the reconciliation is kept with no entries.
                val array2 = json.getJSONArray("transactions")
                val transactionDao = TransactionDao(context)
                for (ii in 0 until array2.length()) {
                    try {
                        // The try is per entry, so one bad transaction does not stop the others.
                        // Each entry is linked to the id returned by upsert.
                        val json2 = array2.getJSONObject(ii)
                        if (json2 == null) continue
                        val transaction =
                            ReconciliationEntry()
                        transaction.fromJson(json2)
                        transaction.reconciliationId = reconciliation_id.toInt()
                        // We add this transaction to database
                        transactionDao.upsert(transaction)
                    } catch (ignored: JSONException) {
                    }
                }
            } catch (ignored: JSONException) {
            }
        }
    }

    /**
     * Each statement is saved before its "transactions" array is read. A missing array throws
     * after the save, so the statement is kept with no entries.
     */
    fun importStatements(array: JSONArray) {
        val accountDao = StatementDao(context)
        for (i in 0 until array.length()) {
            try {
                val json = array.getJSONObject(i)
                if (json == null) continue
                val account = Statement()
                account.fromJson(json)
                // We add this statement to database
                val statement_id = accountDao.upsert(account)
                val array2 = json.getJSONArray("transactions")
                val transactionDao = StatementTransactionDao(context)
                for (ii in 0 until array2.length()) {
                    try {
                        val json2 = array2.getJSONObject(ii)
                        if (json2 == null) continue
                        val transaction = StatementEntry()
                        transaction.fromJson(json2)
                        // Links each entry to the id returned for its parent statement.
                        transaction.statementId = statement_id.toInt()
                        // We add this transaction to database
                        transactionDao.upsertByToken(transaction)
                    } catch (ignored: JSONException) {
                    }
                }
            } catch (ignored: JSONException) {
            }
        }
    }

    /**
     * Imports transfers from a JSON array.
     *
     * @param array A JSON array which may contain objects with transfers.
     */
    fun importTransfers(array: JSONArray) {
        // Each transfer is imported independently, and a JSONException skips only that transfer.
        val dao = TransferDao(context)
        for (i in 0 until array.length()) {
            try {
                val json = array.getJSONObject(i)
                if (json == null) continue
                val transfer = Transfer()
                transfer.fromJson(json)
                // A from_account or to_account value that is present but is not an object throws,
                // and the whole transfer is skipped. The Long id from importAccount is stored as
                // is, with no toInt conversion.
                if (!json.isNull("from_account") && includeAccounts) {
                    transfer.fromAccount = importAccount(json.getJSONObject("from_account"))
                }
                if (!json.isNull("to_account") && includeAccounts) {
                    transfer.toAccount = importAccount(json.getJSONObject("to_account"))
                }
                dao.saveOrUpdate(transfer)
            } catch (ignored: JSONException) {
            }
        }
    }
}
