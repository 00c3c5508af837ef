/*
 * Shows a dashboard for one monthly budget. loadBudgetData reads the recently opened budget with
 * its incomes, income sections and expense sections, totals them in a summary builder and hands
 * the built rows to the list adapter; with no budget set it falls back to the most recently
 * updated active budget or shows an empty state. The same pass may offer a backup reminder and may
 * warn that the latest period is ending, keeping the following period in currentBudget for the
 * warning's buttons. Row order is written back to the database on stop. Navigation is forwarded to
 * backHandler as numeric codes with a Bundle.
 */
package app.budget.preferences

import access.AccessChecker
import app.workdb.adapters.DelegatingAdapter
import app.backup.PendingSyncDao
import app.callbacks.BudgetSaveListener
import callbacks.ReorderListener
import core.DatabaseProvider
import core.DeferredAction
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import decoration.SpaceItemDecoration
import export.ExportBuilder
import format.DateFormatter
import helpers.BackgroundExecutor
import listeners.AddBudgetClickListener
import listeners.EditBudgetClickListener
import listeners.NextMonthClickListener
import listeners.RecurringClickListener
import listeners.ViewAllClickListener
import logging.Logger
import app.backup2.Budget
import app.backup2.Payment
import app.backup2.Settings
import app.backup2.Snapshot
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.settings3.BackupReminderDialog
import storage.DatabaseFactory
import swipe.SwipeActions
import swipe.ItemTouchListener
import touch.SwipeCallback
import util.ContentValuesUtil

import android.app.backup.BackupManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * Assumes onCreateView, then onViewCreated, have run before loadBudgetData or the handlers touch
 * the view fields. Those fields are dereferenced with !! throughout.
 */
class DashboardFragment : BaseFragment() {
    /**
     * The budget whose rows are on screen. It is set from the summary after a successful load, and
     * saveSectionPositions and the edit dialog read it.
     */
    var selectedBudget: Budget? = null

    /**
     * Checked in onStop: when true, list positions and the budget's sort stamp are persisted.
     */
    var needsSave = false
    var itemTouchHelper: SwipeCallback? = null

    /**
     * Builder kept from the last load. refreshBudgetList rebuilds rows from it without touching
     * the database.
     */
    var summary: FromAccountSelectedListener? = null
    var budgetAdapter: TransactionListAdapter? = null
    var budgetList: RecyclerView? = null
    var monthLabel: TextView? = null
    var warningCard: FrameLayout? = null
    var warningText: TextView? = null
    var nextMonthButton: Button? = null
    var dismissWarningButton: Button? = null
    var viewAllButton: Button? = null
    var addExpenseButton: Button? = null
    var addIncomeButton: Button? = null
    var addTransferButton: Button? = null
    var addBudgetButton: Button? = null
    var editBudgetButton: Button? = null
    var addRecurringButton: Button? = null
    var fab: ImageButton? = null
    var menuOverlay: View? = null
    var fabMenu: RelativeLayout? = null
    /**
     * Not the displayed budget: it holds the latest-ending active period, advanced by
     * nextBudgetPeriod when a warning is shown. BudgetConfirmListener sends its dates and id.
     */
    var currentBudget: Budget? = null
    var settings: AppPreferences? = null
    var rootView: View? = null
    var emptyState: LinearLayout? = null
    var tipCard: FrameLayout? = null
    var budgetContent: RelativeLayout? = null
    var progressBar: ProgressBar? = null
    override val titleText: String
        get() = "DashboardFragment"

    companion object {
        @JvmStatic
        fun toggleFabMenu(fragment: DashboardFragment) {
            if (fragment.fabMenu!!.visibility == View.VISIBLE) {
                fragment.fab!!.animate().rotation(0.0f)
                fragment.fabMenu!!.animate().translationY(500.0f)
                fragment.menuOverlay!!.animate().alpha(0.0f)
                fragment.fabMenu!!.postDelayed(DeferredAction(fragment, 4), 400L)
            } else {
                fragment.fab!!.animate().rotation(45.0f)
                fragment.fabMenu!!.visibility = View.VISIBLE
                fragment.menuOverlay!!.visibility = View.VISIBLE
                fragment.menuOverlay!!.animate().alpha(1.0f)
                fragment.fabMenu!!.animate().translationY(0.0f)
            }
        }
    }

    /**
     * Dates are epoch seconds; the calendars work in milliseconds. A period that exactly covers
     * one calendar month moves to the whole next month, for example 1 Mar to 31 Mar becomes 1 Apr
     * to 30 Apr. Any other period restarts the day after its end with the same length, for example
     * 10 Jan to 24 Jan becomes 25 Jan to 8 Feb. The time of day carries over. The result is
     * written into currentBudget, not into the argument, so currentBudget must be non-null.
     */
    fun nextBudgetPeriod(budget: Budget): Budget {
        val startCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()
        startCal.setTimeInMillis(budget.startDate * 1000L)
        endCal.setTimeInMillis(budget.endDate * 1000L)
        val sameMonth =
            startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) && startCal.get(Calendar.MONTH) == endCal.get(
                Calendar.MONTH
            )
        // The end day is compared with the maximum day of the start month, which is valid because
        // sameMonth already holds.
        if (sameMonth && startCal.get(Calendar.DAY_OF_MONTH) == startCal.getActualMinimum(Calendar.DAY_OF_MONTH) &&
            endCal.get(Calendar.DAY_OF_MONTH) == startCal.getActualMaximum(Calendar.DAY_OF_MONTH)
        ) {
            startCal.add(Calendar.MONTH, 1)
            startCal.set(Calendar.DAY_OF_MONTH, 1)
            // The end is rebuilt from the new start so it lands in the same new month before being
            // set to that month's last day.
            endCal.setTimeInMillis(startCal.getTimeInMillis())
            endCal.set(Calendar.DAY_OF_MONTH, startCal.getActualMaximum(Calendar.DAY_OF_MONTH))
        } else {
            // Moving one day past the old end gives the new start; adding the old span in
            // milliseconds then gives the new end.
            endCal.add(Calendar.DAY_OF_MONTH, 1)
            startCal.setTimeInMillis(endCal.getTimeInMillis())
            val durationMillis: Long = (budget.endDate - budget.startDate) * 1000L
            endCal.setTimeInMillis(startCal.getTimeInMillis() + durationMillis)
        }
        val newStart = startCal.getTimeInMillis() / 1000
        val newEnd = endCal.getTimeInMillis() / 1000
        this.currentBudget!!.startDate = newStart.toInt()
        this.currentBudget!!.endDate = newEnd.toInt()
        return this.currentBudget!!
    }

    /**
     * Only the presence of budget sections decides this, so a loaded budget with rows but no
     * sections still shows the empty state. emptyState is bound in onViewCreated, so this needs
     * that call first.
     */
    fun updateEmptyState() {
        if (this.summary != null && this.summary!!.sections.size > 0) {
            this.budgetContent!!.visibility = View.VISIBLE
            this.emptyState!!.visibility = View.GONE
        } else {
            this.budgetContent!!.visibility = View.GONE
            this.emptyState!!.visibility = View.VISIBLE
        }
    }

    /**
     * Two branches follow. With a recently opened budget id, it builds rows and then handles
     * pending actions, the backup reminder and the period warning. Otherwise it selects the most
     * recently updated active budget and calls itself once more.
     */
    fun loadBudgetData() {
        var budgetItems: ArrayList<Settings>? = null
        val context = requireContext()
        val summaryBuilder = FromAccountSelectedListener()
        summaryBuilder.summaryItems = ArrayList()
        summaryBuilder.incomeItems = ArrayList()
        summaryBuilder.incomeHeaderItems = ArrayList()
        summaryBuilder.expenseItems = ArrayList()
        summaryBuilder.expenseHeaderItems = ArrayList()
        summaryBuilder.sections = ArrayList()
        summaryBuilder.context = context
        val sectionDao = BudgetSectionDao(context)
        val incomeRepository = IncomeRepository(context)
        summaryBuilder.expenseDao = ExpenseDao(context)
        val monthlyBudgetDao = MonthlyBudgetDao(context)
        val appSettings = AppPreferences(context)
        val pref = appSettings.preferences
        summaryBuilder.appSettings = appSettings
        this.summary = summaryBuilder
        val noIncomes = getString(R.string.no_income)
        val noExpenses = getString(R.string.no_expense)
        summaryBuilder.summaryItems = ArrayList()
        summaryBuilder.incomeItems = ArrayList()
        summaryBuilder.incomeHeaderItems = ArrayList()
        summaryBuilder.expenseItems = ArrayList()
        summaryBuilder.expenseHeaderItems = ArrayList()
        // An id of 0 means no budget is selected; budgets stays null and control goes to the
        // fallback branch.
        val requestedBudget: Int = appSettings.recentlyOpenedAccountId.toInt()
        val budgets = if (requestedBudget != 0) monthlyBudgetDao.listBudgetsById(
            requestedBudget
        ) else null
        if (budgets != null && budgets.size > 0) {
            val budget = budgets.get(0)
            summaryBuilder.budget = budget
            val budgetId = budget.budgetId.toInt()
            // Stamping last_update in seconds matters for the fallback query. That query orders by
            // last_update DESC, so the budget opened last is chosen first next time.
            val db = DatabaseProvider.getWritable(context)
            val values = ContentValues()
            values.put("last_update", System.currentTimeMillis() / 1000)
            db.update("monthly_budgets", values, "_id = ?", arrayOf<String?>(budgetId.toString()))
            if (db.isOpen()) {
                db.close()
            }
            monthlyBudgetDao.backupManager.dataChanged()

            // findSections with 0 yields the rows added to expenseItems, and with 1 the rows added
            // to incomeItems.
            val paymentItems = incomeRepository.getByMonthlyBudget(requestedBudget)
            val sections = sectionDao.findSections(requestedBudget, 0)
            val incomeSections = sectionDao.findSections(requestedBudget, 1)
            summaryBuilder.totalIncome = 0.0
            summaryBuilder.totalExpense = 0.0
            summaryBuilder.totalBudgeted = 0.0
            var i = 0
            // Only payments with categoryId at most 0 are listed and summed here. Income sections
            // add their own sums from sumByCategory in the next loop.
            while (i < paymentItems.size) {
                val income = Settings()
                val payment = paymentItems.get(i) as Payment
                income.lastRun = payment.id
                income.frequency = payment.labelId
                income.label = payment.title
                income.minValue = payment.amount
                income.maxValue = payment.amount
                income.format = DateFormatter.formatDate(
                    payment.transactionDate * 1000L,
                    appSettings.dateFormat
                )
                // The retries field tags each row's kind. saveSectionPositions writes rows tagged
                // 123 or 37 to incomes and rows tagged 124 or 38 to budget_sections; other tags
                // get no position update.
                income.retries = 123
                income.timeoutMs = payment.rank
                if (payment.categoryId <= 0) {
                    summaryBuilder.incomeItems.add(income)
                    summaryBuilder.totalIncome += payment.amount
                }
                i += 1
            }
            for (section in incomeSections) {
                val item: Settings = Settings()
                val incomeId: Long = section.id
                item.lastRun = incomeId
                item.label = section.title
                item.maxValue = section.amount
                item.timeoutMs = section.rank
                item.retries = 38
                // The section's collected amount goes into offset and into totalIncome. maxValue
                // keeps the section's planned amount.
                item.offset = incomeRepository.sumByCategory(incomeId.toInt())
                summaryBuilder.totalIncome += item.offset
                summaryBuilder.incomeItems.add(item)
            }
            // The income header carries the income total. Its sound flag restores the open or
            // closed state from pref_opened_incomes_section, defaulting to open.
            val incomeHeader = Settings()
            incomeHeader.lastRun = 0L
            incomeHeader.label = noIncomes
            incomeHeader.minValue = summaryBuilder.totalIncome
            incomeHeader.maxValue = summaryBuilder.totalIncome
            incomeHeader.retries = 29
            incomeHeader.repeatCount = true
            incomeHeader.sound = pref.getBoolean("pref_opened_incomes_section", true)
            summaryBuilder.incomeHeaderItems.add(incomeHeader)
            for (section in sections) {
                val item: Settings = Settings()
                val sectionId: Long = section.id
                item.lastRun = sectionId
                item.label = section.title
                item.maxValue = section.amount
                item.timeoutMs = section.rank
                // scale holds the amount spent in this section. If provisional spending is enabled
                // and spending exceeds the plan, the plan is raised to the spending: amount 100
                // with spent 130 gives maxValue 130.
                item.scale = summaryBuilder.expenseDao.sumByBudgetSection(sectionId.toInt())
                if (pref.getBoolean("pref_use_spent_for_provisional", false) && item.scale > item.maxValue) {
                    item.maxValue = item.scale
                }
                // With pref_use_spent_amount, which defaults to on, a section with no planned
                // amount counts what was spent. Otherwise it counts its possibly raised plan:
                // amount 0 with spent 40 adds 40, and amount 100 with spent 130 under provisional
                // adds 130. With the preference off, the raw amount 100 is added.
                if (pref.getBoolean("pref_use_spent_amount", true)) {
                    summaryBuilder.totalBudgeted += (if (section.amount <= 0.0) item.scale else item.maxValue)
                } else {
                    summaryBuilder.totalBudgeted += section.amount
                }
                summaryBuilder.totalExpense += item.scale
                item.retries = 124
                summaryBuilder.expenseItems.add(item)
            }
            val expenseHeader = Settings()
            expenseHeader.lastRun = 0L
            expenseHeader.label = noExpenses
            expenseHeader.minValue = summaryBuilder.totalExpense
            expenseHeader.maxValue = summaryBuilder.totalExpense
            expenseHeader.retries = 30
            expenseHeader.repeatCount = true
            expenseHeader.sound = pref.getBoolean("pref_opened_expenses_section", true)
            summaryBuilder.expenseHeaderItems.add(expenseHeader)
            // Only a non-zero initial balance adds its own summary row.
            if (budget.initialBalance > 0.0 || budget.initialBalance < 0.0) {
                val setting4: Settings = Settings()
                setting4.maxValue = budget.initialBalance
                setting4.retries = 239
                setting4.repeatCount = true
                summaryBuilder.summaryItems.add(setting4)
            }
            // Summary row: minValue is income plus initial balance, scale is the amount spent,
            // maxValue is the amount budgeted. For example, income 1000, balance 200, spent 300
            // and budgeted 900 give 1200, 300 and 900. The row counts include section rows as well
            // as payments.
            val summarySetting = Settings()
            summarySetting.minValue = summaryBuilder.totalIncome + budget.initialBalance
            summarySetting.scale = summaryBuilder.totalExpense
            summarySetting.maxValue = summaryBuilder.totalBudgeted
            summarySetting.retries = 31
            summarySetting.repeatCount = true
            summarySetting.pageIndex = summaryBuilder.incomeItems.size
            summarySetting.offsetCount = summaryBuilder.expenseItems.size
            summaryBuilder.summaryItems.add(summarySetting)
            budgetItems = summaryBuilder.buildItems()
        }
        // An empty row list, such as a missing budget, falls to the fallback branch even when a
        // budget id was set.
        if (budgetItems != null && budgetItems.size > 0) {
            this.selectedBudget = this.summary!!.budget
            backHandler!!.onDialogDismissed()

            this.backHandler!!.setActionBarTitle(
                DateFormatter.formatPeriod(
                    this.selectedBudget!!.toSummary(),
                    requireContext()
                ), true
            )
            backHandler!!
                .onPermissionsResult(intArrayOf(
                    29
                ))
            this.budgetAdapter!!.items = budgetItems
            this.budgetAdapter!!.notifyDataSetChanged()
            updateEmptyState()
            backHandler!!.onKeyboardVisibility(true)
            // A pending action forwards a code and skips the reminder and warning checks on this
            // pass.
            val action = backHandler!!.pendingAction
            when (action) {
                "new_expense" -> backHandler!!.onFragmentResult(
                    3,
                    Bundle()
                )

                "new_income" -> backHandler!!.onFragmentResult(
                    4,
                    Bundle()
                )

                "recurring_transaction_fail" -> backHandler!!.onFragmentResult(
                    153,
                    Bundle()
                )

                else -> {
                    // The reminder is considered only while fewer than 20 expenses are recorded
                    // and at least one expense or income exists, and the last backup is more than
                    // seven days old.
                    if (settings!!.preferences.getInt("number_of_expenses", 0) < 20 && (settings!!.preferences
                            .getInt("number_of_expenses", 0) > 0 || settings!!.preferences
                            .getInt("number_of_incomes", 0) > 0)
                    ) {
                        val nextTime: Long =
                            settings!!.lastBackupDateTime + 86400000 * 7L
                        if (nextTime < Calendar.getInstance().getTimeInMillis()) {
                            var lastBackupReminder: Long =
                                settings!!.preferences
                                    .getLong("pref_last_backup_reminder", 0L)
                            // On the first qualifying pass the reminder time is set to now. The
                            // one-day check below then fails, so the dialog first appears at least
                            // a day later.
                            if (lastBackupReminder == 0L) {
                                settings!!.setLastBackupReminder(
                                    Calendar.getInstance().getTimeInMillis()
                                )
                                lastBackupReminder = Calendar.getInstance().getTimeInMillis()
                            }
                            if (lastBackupReminder + 86400000 < Calendar.getInstance()
                                    .getTimeInMillis()
                            ) {
                                if (!settings!!.preferences
                                        .getBoolean("pref_no_remind_backup", false)
                                ) {
                                    // Both dates are reduced to midnight of their calendar day
                                    // before subtracting, so the dialog gets whole days. A backup
                                    // made ten days ago at any hour gives diffDay 10.
                                    val c1: Calendar = Calendar.getInstance()
                                    c1.setTimeInMillis(settings!!.lastBackupDateTime)
                                    val c2: Calendar = Calendar.getInstance()
                                    val year1: Int = c1.get(Calendar.YEAR)
                                    val month1: Int = c1.get(Calendar.MONTH)
                                    val day1: Int = c1.get(Calendar.DAY_OF_MONTH)
                                    val year2: Int = c2.get(Calendar.YEAR)
                                    val month2: Int = c2.get(Calendar.MONTH)
                                    val day2: Int = c2.get(Calendar.DAY_OF_MONTH)
                                    c1.clear()
                                    c1.set(year1, month1, day1)
                                    c2.clear()
                                    c2.set(year2, month2, day2)
                                    val diff: Long = c2.getTimeInMillis() - c1.getTimeInMillis()
                                    val diffDay: Int = (diff / 8.64E7f).toInt()
                                    val backupReminder: BackupReminderDialog =
                                        BackupReminderDialog(diffDay)
                                    backupReminder.settingsHost = DelegatingAdapter(this)
                                    backupReminder.show(getChildFragmentManager(), "BackupReminder")
                                    settings!!.setLastBackupReminder(
                                        Calendar.getInstance().getTimeInMillis()
                                    )
                                }
                            }
                        }
                    }
                    val budgetContext = requireContext()
                    // The warning works from the active budget with the latest end date, not from
                    // the displayed one. Rows come newest year and month first.
                    val columns = arrayOf(
                        "_id", "month", "year", "type", "comment", "insert_date", "last_update", "token",
                        "active", "sort_order", "allow_out_range", "initial_balance", "description"
                    )
                    val database = DatabaseFactory.createReadableDatabase(budgetContext, budgetContext)
                    val allBudgets = ArrayList<Budget>()
                    val cursor = database.query(
                        "monthly_budgets", columns, "active = ? ", arrayOf("1"), null,
                        null, "year DESC, month DESC"
                    )
                    if (cursor.moveToFirst()) {
                        allBudgets.add(MonthlyBudgetDao.fromCursor(cursor))
                    }
                    while (cursor.moveToNext()) {
                        allBudgets.add(MonthlyBudgetDao.fromCursor(cursor))
                    }
                    cursor.close()
                    if (database.isOpen()) {
                        database.close()
                    }
                    if (allBudgets.size > 0) {
                        // With several budgets the loop keeps the largest endDate. Starting from 0
                        // means any positive end date wins the first comparison.
                        if (allBudgets.size == 1) {
                            this.currentBudget = Budget()
                            this.currentBudget!!.startDate = allBudgets.get(0).startDate
                            this.currentBudget!!.endDate = allBudgets.get(0).endDate
                            this.currentBudget!!.budgetId =
                                allBudgets.get(0).budgetId
                        } else {
                            this.currentBudget = Budget()
                            this.currentBudget!!.startDate = 0
                            this.currentBudget!!.endDate = 0
                            for (budget: Budget in allBudgets) {
                                if (budget.endDate > this.currentBudget!!.endDate) {
                                    this.currentBudget!!.startDate = budget.startDate
                                    this.currentBudget!!.endDate = budget.endDate
                                    // The id is taken from the budget whose end date won the
                                    // comparison.
                                    this.currentBudget!!.budgetId =
                                        budget.budgetId
                                }
                            }
                        }
                        // The warning is off only after the flag has been cleared, for example by
                        // the dismiss or clone buttons. SyncTask sets it back to true.
                        if (this.settings!!.preferences.getBoolean(
                                "pref_warned_user_for_next_month",
                                true
                            )
                        ) {
                            Logger.log(
                                this.currentBudget!!.startDate.toString() + " .... " + this.currentBudget!!.endDate
                            )

                            // 0: period still running, 1: ends within five days, 2: already ended
                            val now = Calendar.getInstance().getTimeInMillis()
                            val items: Int
                            // 432000000 ms is five days. With the period already started and
                            // ending in three days, the result is 1; before its start the result
                            // is always 0.
                            if (now >= this.currentBudget!!.startDate * 1000L) {
                                val endMillis = this.currentBudget!!.endDate * 1000L
                                items = if (endMillis < now) {
                                    2
                                } else if (endMillis <= now + 432000000L) {
                                    1
                                } else {
                                    0
                                }
                            } else {
                                items = 0
                            }
                            // Both warning cases first advance currentBudget to the following
                            // period, so the message and the confirm button refer to the next
                            // period. Case 0 leaves the card as it is.
                            when (items) {
                                1 -> {
                                    this.currentBudget =
                                        nextBudgetPeriod(this.currentBudget!!)
                                    this.warningCard!!.setVisibility(View.VISIBLE)
                                    this.warningText!!.setText(
                                        getStringById(R.string.last_week_this_month)
                                            .replace(
                                                "[xxpriodxx]",
                                                DateFormatter.formatPeriod(
                                                    this.currentBudget!!.toSummary(),
                                                    requireContext()
                                                )
                                            )
                                    )
                                    Logger.log(
                                        this.currentBudget!!.startDate.toString() + " -/- " + this.currentBudget!!.endDate
                                    )
                                }

                                2 -> {
                                    this.currentBudget =
                                        nextBudgetPeriod(this.currentBudget!!)
                                    this.warningCard!!.setVisibility(View.VISIBLE)
                                    this.warningText!!.setText(
                                        getStringById(R.string.expired_budget)
                                            .replace(
                                                "[xxpriodxx]",
                                                DateFormatter.formatPeriod(
                                                    this.currentBudget!!.toSummary(),
                                                    requireContext()
                                                )
                                            )
                                    )
                                    Logger.log(
                                        this.currentBudget!!.startDate.toString() + " -/- " + this.currentBudget!!.endDate
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Only the first of up to three rows is used.
            this.backHandler!!.onKeyboardVisibility(false)

            val budgetContext = requireContext()
            val database = DatabaseFactory.createReadableDatabase(budgetContext, budgetContext)
            val budgetCandidates = ArrayList<Budget>()
            val cursor = database.rawQuery(
                "SELECT * FROM monthly_budgets WHERE active = 1 ORDER BY last_update DESC LIMIT 3",
                null
            )
            if (cursor.moveToFirst()) {
                budgetCandidates.add(MonthlyBudgetDao.fromCursor(cursor))
            }
            while (cursor.moveToNext()) {
                budgetCandidates.add(MonthlyBudgetDao.fromCursor(cursor))
            }
            cursor.close()
            if (database.isOpen()) {
                database.close()
            }
            // Saving that id and re-entering loadBudgetData makes the first branch load it. This
            // recursion happens only when an active budget exists.
            if (budgetCandidates.size > 0) {
                this.settings!!.setRecentlyOpened(
                    budgetCandidates.get(0).budgetId
                )
                this.loadBudgetData()
                return
            }
            // No active budget exists: the title asks to create one and the empty state is shown.
            this.backHandler!!.setActionBarTitle(getStringById(R.string.create_budget), false)
            backHandler!!.onPermissionsResult(IntArray(0))
            this.budgetContent!!.visibility = View.GONE
            this.emptyState!!.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        Log.v("iSaveMoney", "Menu: " + id)

        // A missing pref_sort_alpha counts as 1, so the first toggle stores 0. Every toggle
        // notifies the backup manager and reloads the rows.
        if (id == R.id.action_alpha) {
            if (this.settings!!.preferences.getLong(
                    "pref_sort_alpha",
                    1L
                ) == 1L
            ) {
                val editor = this.settings!!.editor
                editor.putLong("pref_sort_alpha", 0L)
                editor.commit()
                this.settings!!.backupManager.dataChanged()
            } else {
                val editor = this.settings!!.editor
                editor.putLong("pref_sort_alpha", 1L)
                editor.commit()
                this.settings!!.backupManager.dataChanged()
            }
            this.loadBudgetData()
            return true
        }
        // The clone code is forwarded, but the method still falls through to the superclass
        // result.
        if (id == R.id.action_clone) {
            backHandler!!.onFragmentResult(176, Bundle())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        getAppResources().getStringArray(R.array.weekdays)
        this.settings = AppPreferences(requireContext())
        // Views are bound here, but emptyState is bound later in onViewCreated.
        this.rootView = inflater.inflate(R.layout.fragment_budget, container, false)
        this.budgetList = this.rootView!!.findViewById<RecyclerView?>(R.id.budgetList)
        this.budgetContent = this.rootView!!.findViewById<RelativeLayout?>(R.id.budgetContent)
        this.monthLabel = this.rootView!!.findViewById<TextView?>(R.id.monthLabel)
        this.viewAllButton = this.rootView!!.findViewById<Button?>(R.id.viewAllButton)
        this.warningCard = this.rootView!!.findViewById<FrameLayout?>(R.id.warningCard)
        this.warningText = this.rootView!!.findViewById<TextView?>(R.id.warningText)
        this.nextMonthButton = this.rootView!!.findViewById<Button?>(R.id.nextMonthButton)
        this.dismissWarningButton = this.rootView!!.findViewById<Button?>(R.id.dismissWarningButton)
        this.tipCard = this.rootView!!.findViewById<FrameLayout?>(R.id.tipCard)
        this.progressBar = this.rootView!!.findViewById<ProgressBar?>(R.id.progressBar)
        this.addExpenseButton = this.rootView!!.findViewById<Button?>(R.id.addExpenseButton)
        this.addIncomeButton = this.rootView!!.findViewById<Button?>(R.id.addIncomeButton)
        this.addTransferButton =
            this.rootView!!.findViewById<Button?>(R.id.addTransferButton)
        this.fabMenu = this.rootView!!.findViewById<RelativeLayout?>(R.id.fab_menu)
        this.addExpenseButton = this.rootView!!.findViewById<Button?>(R.id.addExpenseButton)
        this.fab = this.rootView!!.findViewById(R.id.addActionButton)
        this.addBudgetButton = this.rootView!!.findViewById<Button?>(R.id.addBudgetButton)
        this.editBudgetButton = this.rootView!!.findViewById<Button?>(R.id.editBudgetButton)
        this.addRecurringButton = this.rootView!!.findViewById<Button?>(R.id.addRecurringButton)
        this.menuOverlay = this.rootView!!.findViewById(R.id.fab_menu)
        this.fab!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                // The button is disabled for 200 ms so a double tap cannot start two toggles while
                // the animation runs.
                fab!!.setEnabled(false)

                fab!!.postDelayed(object : Runnable {
                    public override fun run() {
                        fab!!.setEnabled(true)
                    }
                }, 200)
                toggleFabMenu(this@DashboardFragment)
            }
        })

        // Each add button forwards its code to backHandler, then closes the menu. The income
        // button also passes the recently opened budget id.
        this.addExpenseButton!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(item: View?) {
                val editorBundle: Bundle = Bundle()
                backHandler!!.onFragmentResult(3, editorBundle)
                toggleFabMenu(this@DashboardFragment)
            }
        })
        this.addIncomeButton!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(item: View?) {
                val incomeBundle: Bundle = Bundle()
                incomeBundle.putLong("budgetId", settings!!.recentlyOpenedAccountId)
                backHandler!!.onFragmentResult(4, incomeBundle)
                toggleFabMenu(this@DashboardFragment)
            }
        })
        this.addTransferButton!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(item: View?) {
                backHandler!!.onFragmentResult(5, Bundle())
                toggleFabMenu(this@DashboardFragment)
            }
        })
        this.addRecurringButton!!.setOnClickListener(
            RecurringClickListener(
                this,
                3
            )
        )
        this.addBudgetButton!!.setOnClickListener(
            AddBudgetClickListener(
                this,
                5
            )
        )
        this.warningCard!!.setOnClickListener(EmptyClickListener())
        this.nextMonthButton!!.setOnClickListener(
            NextMonthClickListener(
                this,
                3
            )
        )
        // Dismissing hides the card and clears the warned flag through settings, so later loads
        // skip the period warning.
        this.dismissWarningButton!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                warningCard!!.setVisibility(View.GONE)
                settings!!.setWarnedForNextMonth(false)
            }
        })
        return this.rootView
    }

    /**
     * Dispatches on the integer "action" in the bundle. Codes not listed are ignored.
     */
    override fun onSaveState(state: Bundle) {
        val action: Int = state.getInt("action")
        val ctx = requireContext()
        val backupManager = BackupManager(ctx)

        when (action) {
            122 -> backHandler!!.onFragmentResult(
                7,
                null
            )

            // Forwards code 155 only when AccessChecker allows it; otherwise access is requested
            // on the activity.
            157 ->
                if (AccessChecker.isAllowed()) {
                    backHandler!!.onFragmentResult(155, null)
                } else {
                    BackgroundExecutor.requestAccess(getActivity())
                }

            156 ->
                refreshBudgetList()

            // Transaction type 0 opens with code 4 and type 1 with code 3, both in minimal form.
            // Other types do nothing.
            175 -> {
                val type: Int = state.getInt("transactionType")
                val transactionId: Long = state.getLong("transactionId")
                val budgetIdOther: Long = state.getLong("budgetId")
                val data: Bundle = Bundle()
                data.putLong("id", transactionId)
                data.putLong("budgetId", budgetIdOther)
                data.putBoolean("isMinimalForm", true)

                if (type == 0) {
                    backHandler!!.onFragmentResult(4, data)
                } else if (type == 1) {
                    backHandler!!.onFragmentResult(3, data)
                }
            }

            // The dialog is limited to the displayed budget's period in milliseconds:
            // maxTimeMillis gets the end date and minTimeMillis the start date, whatever the local
            // names say. selectedBudget must already be loaded.
            144 -> {
                val currentBudget = this.selectedBudget!!
                val minChartDate = currentBudget.startDate * 1000L
                val minTimeMillis = currentBudget.endDate * 1000L
                val fragment: BudgetEditDialogFragment = BudgetEditDialogFragment()
                val cal: Calendar = Calendar.getInstance()

                fragment.calendar = cal
                fragment.budgetOptions = ArrayList()
                fragment.maxTimeMillis = minTimeMillis

                fragment.minTimeMillis = minChartDate

                fragment.setArguments(Bundle())
                fragment.show(getChildFragmentManager(), "TransferFundsDialog")
                fragment.callbacks = BudgetSaveListener(
                    this,
                    3
                )
            }

            179 ->
                loadBudgetData()

            // The progress bar stays visible until SyncTask's onPostExecute hides it.
            103 -> {
                progressBar?.setVisibility(View.VISIBLE)
                val sync = SyncTask()
                sync.execute(1)
            }

            // Both bounds default to the current time. They become the budget's start and end only
            // when a recently opened id exists and is found, and are sent in milliseconds.
            101 -> {
                val fromcal: Calendar = Calendar.getInstance()
                val tocal: Calendar = Calendar.getInstance()
                val selectedBudget: Int = settings!!.recentlyOpenedAccountId.toInt()
                Log.v("TestData", "Budget Id: " + selectedBudget)

                if (selectedBudget != 0) {
                    val budgets = MonthlyBudgetDao(ctx).listBudgetsById(
                        selectedBudget
                    )
                    if (budgets.size > 0) {
                        val selected: Budget = budgets.get(0)
                        fromcal.setTimeInMillis(selected.startDate * 1000L)
                        tocal.setTimeInMillis(selected.endDate * 1000L)
                    }
                }

                val minDateChart: Long = fromcal.getTimeInMillis()
                val maxDateChart: Long = tocal.getTimeInMillis()
                val data: Bundle = Bundle()
                data.putLong("minDate", minDateChart)
                data.putLong("maxDate", maxDateChart)
                backHandler!!.onFragmentResult(101, data)
            }
        }
    }

    /**
     * Wiring here needs onCreateView to have run, since editBudgetButton, viewAllButton and
     * budgetList come from there.
     */
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        backHandler!!.onPermissionsResult(intArrayOf(29))
        this.emptyState = view.findViewById<LinearLayout?>(R.id.emptyState)
        this.editBudgetButton!!.setOnClickListener(EditBudgetClickListener(this, 3))
        this.viewAllButton!!.setOnClickListener(ViewAllClickListener(this, 3))
        val selectedDateFormat: String? = getStringById(R.string.formatted_month)
        val monthDate: Date = Date(Calendar.getInstance().getTimeInMillis())
        // The month label uses the default locale and replaces the placeholder in the
        // formatted_month string.
        val monthName: String =
            SimpleDateFormat(
                "MMMM yyyy"
            ).format(monthDate)
        this.monthLabel!!.setText(selectedDateFormat!!.replace("[xxmnthxx]", monthName))
        this.budgetList!!.setHasFixedSize(true)

        val layoutManager: LinearLayoutManager? = LinearLayoutManager(
            getActivity(), RecyclerView.VERTICAL, false
        )
        this.budgetList!!.setLayoutManager(layoutManager)
        this.budgetAdapter = TransactionListAdapter(
            requireContext(),
            ArrayList<Settings>()
        )
        this.budgetList!!.setAdapter(this.budgetAdapter)

        val swipeActions = SwipeActions(this)
        // The SwipeCallback is kept in the field so its dragListener can be set below. The
        // ReorderListener gets this fragment.
        this.itemTouchHelper = SwipeCallback(this, swipeActions)
        // A single touch helper uses the callback; it is attached and handed to the adapter.
        val itemTouchHelper = ItemTouchHelper(this.itemTouchHelper!!)

        itemTouchHelper.attachToRecyclerView(this.budgetList)

        this.budgetAdapter!!.touchHelper = itemTouchHelper
        val reorderListener = ReorderListener()
        reorderListener.fragment = this
        this.itemTouchHelper!!.dragListener = reorderListener

        val spacingPx: Int =
            resources.getDimension(R.dimen.card_spacing).toInt()
        budgetList!!.addItemDecoration(SpaceItemDecoration(spacingPx))

        val conf = ItemClickListener(this)

        this.budgetList!!.addOnItemTouchListener(ItemTouchListener(getActivity(), conf))
    }

    /**
     * Reuses the builder from the last loadBudgetData, so it does nothing before the first load
     * and reads nothing new from the database.
     */
    fun refreshBudgetList() {
        val summary = this.summary
        if (summary != null) {
            val adapter = this.budgetAdapter!!
            adapter.items = summary.buildItems()
            adapter.notifyDataSetChanged()
            updateEmptyState()
        }
    }

    /**
     * Stamps the selected budget with a sort order of 8 and last_update. It then writes each row's
     * index in the adapter as its position. Header and summary rows are skipped but still count:
     * for rows summary, income, header, section, the income gets 1 and the section gets 3.
     */
    fun saveSectionPositions() {
        val context = requireContext()
        val manager = BackupManager(context)
        val budgetId = this.selectedBudget!!.budgetId
        // The helper receives the values, the key "sort_order", the value 8 and the current time;
        // its result is stored as last_update.
        val database = DatabaseProvider.getWritable(context)
        val now = System.currentTimeMillis() / 1000
        val values = ContentValues()
        values.put("last_update", ContentValuesUtil.putAndReturn(8, values, "sort_order", now))
        database.update("monthly_budgets", values, "_id = ?", arrayOf<String?>(budgetId.toString()))
        if (database.isOpen()) {
            database.close()
        }
        manager.dataChanged()
        this.selectedBudget!!.sortOrder = 8
        val incomeContext = requireContext()
        val incomeManager = BackupManager(incomeContext)
        val sectionContext = requireContext()
        val sectionManager = BackupManager(sectionContext)
        var position = 0
        // Income rows are stored in "incomes", section rows in "budget_sections"
        for (item in this.budgetAdapter!!.items) {
            val type = item.retries
            if (type != 123 && type != 37) {
                if (type == 124 || type == 38) {
                    // A writable database is opened and closed for each row, and each write
                    // notifies the backup manager.
                    val sectionDb = DatabaseProvider.getWritable(sectionContext)
                    val sectionValues = ContentValues()
                    sectionValues.put("position", position)
                    sectionDb.update("budget_sections", sectionValues, "_id = ?", arrayOf<String?>(item.lastRun.toString()))
                    if (sectionDb.isOpen()) {
                        sectionDb.close()
                    }
                    sectionManager.dataChanged()
                }
            } else {
                val incomeDb = DatabaseProvider.getWritable(incomeContext)
                val incomeValues = ContentValues()
                incomeValues.put("position", position)
                incomeDb.update("incomes", incomeValues, "_id = ?", arrayOf<String?>(item.lastRun.toString()))
                if (incomeDb.isOpen()) {
                    incomeDb.close()
                }
                incomeManager.dataChanged()
            }
            position++
        }
    }

    /**
     * Reloading on every resume picks up changes made in other screens.
     */
    override fun onResume() {
        super.onResume()
        loadBudgetData()
    }

    override fun onStart() {
        super.onStart()
        backHandler!!.setCurrentFragment(this)
        val pref: SharedPreferences? = settings!!.preferences
        // Counts active schedules whose insert_date, in epoch seconds, falls within the last 24
        // hours. A positive count is passed as text to onTitleSet; zero calls onKeyboardHidden.
        if (pref!!.getBoolean("pref_new_recurring_transaction_added", false)) {
            val context: Context = requireContext()

            val database: SQLiteDatabase =
                DatabaseFactory.createReadableDatabase(context, context)
            val startDate: Calendar = Calendar.getInstance()
            startDate.add(Calendar.DAY_OF_MONTH, -1)
            val cursor: Cursor = database.rawQuery(
                "SELECT COUNT(*) as numberRow FROM schedules WHERE insert_date >= ? AND active = ? ",
                arrayOf<String?>((startDate.getTimeInMillis() / 1000).toString(), "1")
            )
            var numberRow: Int = 0
            if (cursor.moveToFirst()) {
                numberRow =
                    cursor.getInt(cursor.getColumnIndexOrThrow("numberRow"))
            }
            cursor.close()
            if (database.isOpen()) {
                database.close()
            }
            if (numberRow > 0) {
                backHandler!!.onTitleSet(numberRow.toString())
            } else {
                backHandler!!.onKeyboardHidden()
            }
        }
    }

    /**
     * After saving positions, the recently opened budget is stamped the same way
     * saveSectionPositions stamps the selected one.
     */
    override fun onStop() {
        super.onStop()
        backHandler!!.onKeyboardHidden()
        if (this.needsSave) {
            saveSectionPositions()
            val context = requireContext()
            val budgetManager = BackupManager(context)
            val budgetId = this.settings!!.recentlyOpenedAccountId
            val db = DatabaseProvider.getWritable(context)
            val now = System.currentTimeMillis() / 1000
            val values = ContentValues()
            values.put("last_update", ContentValuesUtil.putAndReturn(8, values, "sort_order", now))
            db.update(
                "monthly_budgets",
                values,
                "_id = ?",
                arrayOf<String?>(budgetId.toString())
            )
            if (db.isOpen()) {
                db.close()
            }
            budgetManager.dataChanged()
        }
    }

    /**
     * Works on the recently opened budget: exports it as JSON and saves the export as a Snapshot
     * of kind 3 through PendingSyncDao. It then deletes the budget and points the recently opened
     * id at the most recent remaining budget, or at 0 when none remain.
     */
    inner class SyncTask : AsyncTask<Int?, Void?, Int?>() {
        protected override fun doInBackground(vararg arg0: Int?): Int {
            try {
                val pendingSyncDao = PendingSyncDao(
                    requireContext()
                )
                val appPrefs = AppPreferences(requireContext())
                val budgetDao = MonthlyBudgetDao(requireContext())

                // The budget is looked up before the export so that the deletion below still has
                // it. The export runs even when the lookup finds nothing.
                val budgetToDelete = budgetDao.findBudget(appPrefs.recentlyOpenedAccountId.toInt())

                val exportJson: JSONObject = ExportBuilder(
                    requireContext(),
                    appPrefs.recentlyOpenedAccountId.toInt()
                )
                    .toJsonObject()

                val snap = Snapshot()
                snap.path = exportJson.toString()
                snap.kind = 3
                pendingSyncDao.save(snap)

                if (budgetToDelete != null) {
                    budgetDao.deleteBudget(budgetToDelete)
                    val remaining = budgetDao.listRecentBudgets()
                    if (remaining.size > 0) {
                        appPrefs.setRecentlyOpened(remaining.get(0).budgetId)
                    } else {
                        appPrefs.setRecentlyOpened(0L)
                    }
                }
            } catch (ignored: Exception) {
            }
            return 1
        }

        override fun onPostExecute(callCount: Int?) {
            super.onPostExecute(callCount)
            if (this@DashboardFragment.progressBar != null) {
                this@DashboardFragment.progressBar!!.setVisibility(View.GONE)
            }
            // A detached fragment stops here, after hiding the progress bar.
            val context = getContext() ?: return
            val preferences = context.getSharedPreferences(
                "iSaveMoney",
                Context.MODE_PRIVATE
            )
            val editor = preferences.edit()
            val backupManager = BackupManager(context)
            backHandler!!.onDialogDismissed()

            // The warned flag is set back to true in the "iSaveMoney" preferences. The reload then
            // shows the newly chosen budget, or the fallback or empty state when the id is 0.
            editor.putBoolean("pref_warned_user_for_next_month", true)
            editor.commit()
            backupManager.dataChanged()

            loadBudgetData()
        }
    }

    /**
     * Opens the clone screen, then hides the warning and clears the warned flag so it is not shown
     * again.
     */
    class CloneBudgetListener(private val fragment: DashboardFragment?) :
        DialogInterface.OnClickListener {
        public override fun onClick(dialog: DialogInterface?, item: Int) {
            val activity = this.fragment!!.getActivity()
            fragment.startActivity(
                Intent(
                    activity,
                    CloneBudgetActivity::class.java
                )
            )
            fragment.warningCard!!.setVisibility(View.GONE)
            fragment.settings!!.setWarnedForNextMonth(false)
        }
    }

    /**
     * Sends currentBudget's start and end in epoch seconds and its id with code 1. When the
     * warning was shown, these are the dates of the following period that nextBudgetPeriod
     * computed in loadBudgetData.
     */
    class BudgetConfirmListener(private val fragment: DashboardFragment?) :
        DialogInterface.OnClickListener {
        public override fun onClick(dialog: DialogInterface?, item: Int) {
            val budgetData: Bundle = Bundle()
            budgetData.putInt("start_date", this.fragment!!.currentBudget!!.startDate)
            budgetData.putInt("end_date", this.fragment.currentBudget!!.endDate)
            budgetData.putInt(
                "budget_id",
                this.fragment.currentBudget!!.budgetId.toInt()
            )
            this.fragment.backHandler!!.onFragmentResult(
                1,
                budgetData
            )
            this.fragment.warningCard!!.setVisibility(View.GONE)
            this.fragment.settings!!.setWarnedForNextMonth(false)
        }
    }
}
