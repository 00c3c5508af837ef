/*
 * Shows a report of income and expense rows for a saved date range, under a summary header that
 * carries totals, a chart value and range controls. On resume, refreshDateRange turns the range
 * settings stored as JSON in themeSettings.transactionAnalyticsDate into concrete bounds.
 * loadTransactions then queries the database, filters, sorts and optionally groups the rows as
 * Category objects. saveDateRange writes the bounds back, widened to whole days, and updates the
 * summary adapter. onViewCreated must run before these, because it creates the summary and list
 * adapters that they dereference. From the options menu, premium users can start a CSV export,
 * which importFromUri fills from the list adapter's current items.
 */
package app.budget.ui

import app.access.AccessChecker
import app.database.DatabaseProvider
import upgrade.BackgroundExecutor
import app.format.DateFormatter
import app.dispatch.TransactionReportBuilder
import app.export.CsvExportTask
import app.util.CurrencyUtils
import app.util.ValueUtils
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.SaveMoneyDbHelper
import app.db.SubCategoryDao
import app.backup2.Category
import app.backup2.Contact
import app.backup2.Expense2
import app.backup2.Payment
import app.backup2.SavingGoal
import app.backup2.Transaction
import app.common.ui.BaseActivity
import app.navigation.BaseFragment
import app.common.ui.SpaceItemDecoration
import swipe.BudgetItem
import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.DatePrefActivity

import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONException
import org.json.JSONObject

import java.util.Calendar

class TransactionsFragment : BaseFragment() {

    var recyclerView: RecyclerView? = null
    /**
     * Set up in onViewCreated. summaryAdapter stays null when no context is attached, and
     * loadTransactions then shows the list adapter alone.
     */
    var summaryAdapter: SummaryAdapter? = null
    var listAdapter: ExpenseAdapter? = null
    lateinit var contentFrame: FrameLayout
    lateinit var progressIn: ProgressBar

    /**
     * Range bounds in milliseconds. Both are now until refreshDateRange replaces them from the
     * settings. They are widened to whole days only when passed on.
     */
    var startMillis: Long = Calendar.getInstance().timeInMillis
    var endMillis: Long = Calendar.getInstance().timeInMillis

    /**
     * Preset index read from the settings: 0 today, 1 yesterday, 2 last 7 days, 3 this week, 4
     * last week, 5 last 30 days, 6 this month, 7 last month, 8 custom start and end dates.
     */
    var dateRangeType = 8

    /**
     * Two-element start and end pair that refreshDateRange fills before copying it into
     * startMillis and endMillis.
     */
    lateinit var dateRange: LongArray

    /**
     * Registered in onCreate because an activity result launcher has to be registered before the
     * fragment is started, not on demand later.
     */
    lateinit var filePickerLauncher: ActivityResultLauncher<Intent>

    override fun getTitleText(): String = "TransactionsFragment"

    init {
        dateRange = longArrayOf(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        filePickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ExportResultCallback(this)
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.transactions_report, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_transactions, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Non-premium users get the upgrade dialog and premium users start the export on the
            // UI thread. The item is consumed either way.
            R.id.import_csv -> {
                if (!AccessChecker.isPremium()) {
                    BackgroundExecutor.showUpgradeDialog(activity)
                } else {
                    val activity = requireActivity() as BaseActivity
                    activity.runOnUiThread(ExportCsvRunnable(this))
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shows the progress bar and hands CsvExportTask the target uri plus a report JSON. The report
     * is built from the summary's range label and the list adapter's current items, so it holds
     * the rows as displayed, after filtering, sorting and grouping. Both adapters are
     * dereferenced, so this is only valid after onViewCreated.
     */
    fun importFromUri(uri: Uri, string: String) {
        progressIn.visibility = View.VISIBLE
        val task = CsvExportTask(context, uri, ProgressHideCallback(this, string))
        val transactions = listAdapter!!.items
        task.execute(TransactionReportBuilder.buildReportJson(
            requireContext(),
            summaryAdapter!!.rangeLabel,
            transactions
        ))
    }

    override fun onResume() {
        super.onResume()

        backHandler.setActionBarTitle(getString(R.string.transactions_report_title), false)
        // Reloads on every resume, so range or filter settings changed elsewhere take effect when
        // the fragment is shown again.
        refreshDateRange()
    }

    /**
     * Turns the stored preset into bounds, loads the rows, then saves the range back. If the
     * settings fail to parse, a toast appears and startMillis and endMillis keep their previous
     * values, so the load still runs with the old range.
     */
    fun refreshDateRange() {
        try {
            val jsonObject =
                JSONObject(themeSettings.transactionAnalyticsDate)
            jsonObject.getInt("display_mode")
            dateRangeType = jsonObject.getInt("date_range_type")
            // Fallback for any date_range_type outside 0 to 8, which the else branch leaves in
            // place.
            dateRange = DatePrefActivity.last30Days()
            Log.v("rangeType", dateRangeType.toString() + " " + 8)
            when (dateRangeType) {
                0 -> {
                    // Today: both ends are now. The startOfDay and endOfDay calls below widen this
                    // to the whole day.
                    dateRange = longArrayOf(0, 0)
                    dateRange[0] = Calendar.getInstance().timeInMillis
                    dateRange[1] = Calendar.getInstance().timeInMillis
                }
                1 -> dateRange = DatePrefActivity.yesterday()
                2 -> dateRange = DatePrefActivity.last7Days()
                3 -> dateRange = DatePrefActivity.thisWeek()
                4 -> dateRange = DatePrefActivity.lastWeek()
                5 -> dateRange = DatePrefActivity.last30Days()
                6 -> dateRange = DatePrefActivity.thisMonth()
                7 -> dateRange = DatePrefActivity.lastMonth()
                8 -> {
                    // Custom range: these are the bounds saveDateRange wrote earlier. They
                    // overwrite both elements of the array just returned by last30Days.
                    dateRange[0] = jsonObject.getLong("start_date")
                    dateRange[1] = jsonObject.getLong("end_date")
                }
                else -> {
                }
            }
            startMillis = dateRange[0]
            endMillis = dateRange[1]
        } catch (ex: JSONException) {
            Toast.makeText(context, "Error getting preferences", Toast.LENGTH_LONG).show()
        }

        // Rows are loaded before the range is saved, so the summary label updates after the list.
        // Saving also stores start_date and end_date for preset types, so a later switch to custom
        // starts from the last preset's days.
        loadTransactions(ValueUtils.startOfDay(startMillis), ValueUtils.endOfDay(endMillis))
        val start = ValueUtils.startOfDay(startMillis)
        val end = ValueUtils.endOfDay(endMillis)
        saveDateRange(dateRangeType, start, end)
    }

    /**
     * Builds rows for the inclusive range start to end, in milliseconds, using the filters in the
     * settings JSON. It then pushes rows, totals and the chart value into both adapters. All
     * database queries run synchronously on the calling thread.
     */
    fun loadTransactions(start: Long, end: Long) {
        val budgetIds = emptyList<String>()
        var items: List<Payment> = emptyList()
        val settings = JSONObject(themeSettings.transactionAnalyticsDate)
        // A missing key counts as true, so with no settings both paid and unpaid expenses are
        // shown.
        val showUnpaid = !settings.has("display_unpaid_transactions") || settings.getBoolean("display_unpaid_transactions")
        val showPaid = !settings.has("display_paid_transactions") || settings.getBoolean("display_paid_transactions")
        // Both or neither selected means no paid/unpaid filtering
        var sameLimits = false
        if (showUnpaid == showPaid) {
            sameLimits = true
        }

        val transactionsList = ArrayList<Category>()
        var totalIncome = 0.0
        var totalExpense = 0.0
        var biggerInItem = 0.0
        var biggerOutItem = 0.0

        // The summary header is notified and concatenated in front of the list on each load,
        // replacing the recycler's adapter.
        if (summaryAdapter != null) {
            summaryAdapter?.animated = true
            summaryAdapter?.notifyDataSetChanged()
            recyclerView?.adapter = ConcatAdapter(summaryAdapter, listAdapter)
        } else {
            recyclerView?.adapter = listAdapter
        }

        val budgetIdsList = if (settings.has("categories")) {
            val categories = settings.getString("categories")
            // Comma-separated category titles, trimmed, with blanks dropped: " a, ,b " gives [a,
            // b]. They are compared with resolved category names, not ids, and an empty list means
            // no category filter.
            categories.trim().splitToSequence(",").map { it.trim() }.filter { it.isNotEmpty() }.toList()
        } else budgetIds

        val subCategoryIds = if (settings.has("sub_categories")) {
            val categories = settings.getString("sub_categories")
            // Same parsing for sub-category names. A non-empty list also excludes all income
            // below.
            categories.trim().splitToSequence(",").map { it.trim() }.filter { it.isNotEmpty() }.toList()
        } else budgetIds

        val db = IncomeRepository(context)
        val dbS = BudgetSectionDao(context)
        val SUB_CATEGORY_COLUMNS = arrayOf(
            BaseColumns._ID, "category_id", "type",
            "title", "amount", "note",
            "active", "position", "insert_date", "last_update",
            "token", "expanded"
        )
        BackupManager(context)
        val mDbHelper = SaveMoneyDbHelper(context)
        mDbHelper.readableDatabase
        mDbHelper.close()
        val accountDao = AccountDao(context)
        val payeesColumns = arrayOf(
            BaseColumns._ID,
            "name",
            "balance",
            "telephone",
            "address",
            "active",
            "is_loan",
            "loan_amount",
            "due_date",
            "insert_date",
            "last_update",
            "token"
        )
        BackupManager(context)
        val payersColumns = arrayOf(
            BaseColumns._ID,
            "name",
            "balance",
            "telephone",
            "address",
            "active",
            "is_collection",
            "saving_goal",
            "due_date",
            "insert_date",
            "last_update",
            "token"
        )
        BackupManager(context)

        // The DAO queries take seconds, so the millisecond bounds are divided by 1000, dropping
        // the remainder.
        val income = db.getByDateRange(
            start / 1000,
            end / 1000
        )
        val expenses =
            ExpenseDao(context).findActiveBetween(
                start / 1000, end / 1000
            )

        // Resolve category and sub-category titles
        income.forEach {
            // An unknown id gets the localized unknown label, which a category filter can then
            // match like any title.
            val budgetSection = dbS.findById(it.categoryId)
            if (budgetSection != null) {
                it.categoryName = budgetSection.title
            } else {
                it.categoryName = context?.getString(R.string.unknown)
            }
        }

        expenses.forEach {
            val budgetSection = dbS.findById(it.budgetSessionId)
            if (budgetSection != null) {
                it.categoryName = budgetSection.title
            } else {
                it.categoryName = context?.getString(R.string.unknown)
            }

            // Only sub-category rows whose active is 1 or 9 count. A database is opened and closed
            // once for each expense.
            val selection = BaseColumns._ID + " = ? AND active IN (?, ?)"
            val selectionArgs =
                arrayOf(it.subcategoryId.toString(), 1.toString(), 9.toString())
            val database2 = DatabaseProvider.openDatabase(context)
            var subCategory: Transaction? = Transaction()
            val cursor3 = database2.query(
                "sub_sections", SUB_CATEGORY_COLUMNS,
                selection, selectionArgs, null, null, null
            )
            // With no matching row the name falls back to the unknown label.
            subCategory = if (cursor3.moveToFirst()) {
                SubCategoryDao.cursorToSubCategory(cursor3)
            } else {
                null
            }
            cursor3.close()
            if (database2.isOpen)
                database2.close()
            if (subCategory != null) {
                it.subCategoryName = subCategory.title
            } else {
                it.subCategoryName = context?.getString(R.string.unknown)
            }
        }

        // Income is only listed when no sub-category filter is set
        if (subCategoryIds.isEmpty()) {
            // Income passes when its category name is in the category filter or the filter is
            // empty. With a sub-category filter set, items stays empty, so no income is listed or
            // added to totalIncome.
            val itemsTemp = mutableListOf<Payment>()
            for (incomeT in income) {
                if (budgetIdsList.indexOf(incomeT.categoryName) > -1 || budgetIdsList.isEmpty()) {
                    itemsTemp.add(incomeT)
                }
            }

            items = itemsTemp
        }

        // Convert all income
        for (item in items) {
            // Income rows get kind 0. Icon holds the category name and level holds the active
            // value, which the chart step later checks for 9.
            val cat = Category()
            cat.id = item.id
            cat.kind = 0
            cat.name = item.title
            cat.dueDate = item.transactionDate.toLong()
            cat.budget = item.amount.toDouble()
            totalIncome += item.amount.toDouble()

            // The account name goes into displayLabel only for a positive account id. An account
            // that is not found leaves it null.
            if (item.accountId > 0) {
                val account = accountDao.findById(item.accountId.toLong())
                cat.displayLabel = account?.name
            }

            // The payer name comes from the payers table, active rows only. A payer that is not
            // found gives a null note.
            if (item.payerId > 0) {
                val selectionArgs = arrayOf(item.payerId.toString(), 1.toString())
                val database = DatabaseProvider.openDatabase(context)
                var payer: SavingGoal? = SavingGoal()
                val cursor = database.query(
                    "payers", payersColumns,
                    BaseColumns._ID + " = ? AND active = ?", selectionArgs, null, null, null
                )
                payer = if (cursor.moveToFirst()) {
                    PayerDao.cursorToPayer(cursor)
                } else {
                    null
                }
                cursor.close()
                if (database.isOpen)
                    database.close()
                cat.note = payer?.name
            }
            cat.level = item.active
            transactionsList.add(cat)

            if (item.amount.toDouble() > biggerInItem) {
                biggerInItem = item.amount.toDouble()
            }

            cat.icon = item.categoryName
        }
        val expensesList = mutableListOf<Expense2>()

        // Convert all expenses
        // loop to over all expenses
        for (expense in expenses) {
            // Skip expenses outside the category and sub-category filters
            if ((budgetIdsList.indexOf(expense.categoryName) <= -1 && !budgetIdsList.isEmpty())
                    || (subCategoryIds.indexOf(expense.subCategoryName) <= -1 && !subCategoryIds.isEmpty())
                    // Now, does we have to ignore payed or unpaid's?
                    || (!sameLimits && !(showUnpaid && expense.state == 1) && !(showPaid && expense.state == 0))
            ) {
                // The paid/unpaid test only applies when exactly one flag is set. With showPaid
                // alone an expense is kept only when its state is 0. With showUnpaid alone it is
                // kept only when its state is 1. Any other state is skipped.
                continue
            }

            expensesList.add(expense)
        }

        for (expense in expensesList) {
            // Expense rows get kind 1, with icon holding the category name and iconName the
            // sub-category name. The grouping below keys on icon.
            val itemComponent = Category()
            itemComponent.id = expense.id
            itemComponent.kind = 1
            itemComponent.name = expense.title
            itemComponent.dueDate = expense.transactionDate.toLong()
            itemComponent.budget = expense.amount.toDouble()
            itemComponent.icon = expense.categoryName
            itemComponent.iconName = expense.subCategoryName
            totalExpense += expense.amount.toDouble()

            if (expense.account > 0) {
                val account = accountDao.findById(expense.account.toLong())
                itemComponent.displayLabel = account?.name
            }

            // The payee lookup works like the payer one: active rows only, and a null note when
            // nothing matches.
            if (expense.payee > 0) {
                val selectionArgs = arrayOf(expense.payee.toString(), 1.toString())
                val database = DatabaseProvider.openDatabase(context)
                var curPayee: Contact? = Contact()
                val cursor = database.query(
                    "payees", payeesColumns,
                    BaseColumns._ID + " = ? AND active = ?", selectionArgs, null, null, null
                )
                curPayee = if (cursor.moveToFirst()) {
                    PayeeMapper.cursorToPayee(cursor)
                } else {
                    null
                }
                cursor.close()
                if (database.isOpen)
                    database.close()
                itemComponent.note = curPayee?.name
            }

            itemComponent.level = expense.active

            transactionsList.add(itemComponent)


            if (expense.amount.toDouble() > biggerOutItem) {
                biggerOutItem = expense.amount.toDouble()
            }
        }

        var displayItems: ArrayList<Category>
        try {
            val settings2 = JSONObject(themeSettings.transactionAnalyticsDate)
            // sort_on values 0, 1 and 2 pick a comparator, each given sort_order. Any other value
            // keeps load order, with income before expenses. A missing key throws, and the catch
            // then shows the rows as built.
            val sortOrder = settings2.getInt("sort_order")
            when (settings2.getInt("sort_on")) {
                0 -> transactionsList.sortWith(DescriptionComparator(sortOrder))
                1 -> transactionsList.sortWith(TransactionAmountComparator(sortOrder))
                2 -> transactionsList.sortWith(AmountComparator(sortOrder))
            }

            val displayMode = settings2.getInt("display_mode")

            val categoryItemComponentList = ArrayList<Category>()

            // Display mode 1 groups the expenses. Any other value shows the flat, sorted list.
            if (displayMode == 1) {
                // Income stays ungrouped, expenses are grouped under their category
                val ungrouped: MutableList<Category> = arrayListOf()
                val grouped: MutableList<Category> = arrayListOf()

                for (item3 in transactionsList) {
                    if (item3.kind == 0) {
                        ungrouped.add(item3)
                    } else if (item3.kind == 1) {
                        var hasHeader = false
                        // Linear search for a header with the same non-null category name. An
                        // expense with a null icon never matches and gets a header of its own.
                        for (index in grouped.indices) {
                            val expenseDisplay = grouped[index]
                            if (expenseDisplay.icon != null && expenseDisplay.icon == item3.icon) {
                                hasHeader = true
                                expenseDisplay.children.add(item3)
                                // Example: a first Food expense of 10 makes a header with budget
                                // 10 and one child. A second Food expense of 5 raises the header
                                // to 15, with children of 10 and 5.
                                expenseDisplay.budget =
                                    expenseDisplay.budget + item3.budget
                                grouped[index] = expenseDisplay
                                break
                            }
                        }
                        if (!hasHeader) {
                            // A copy of the first expense of a category becomes the header, with
                            // type 4, and the expense itself becomes its first child, so that
                            // amount is counted once in the children and once in the header's
                            // starting amount.
                            val cloned = item3.copy()
                            cloned.kind = 4
                            cloned.children.add(item3)
                            grouped.add(cloned)
                        }
                    } else {
                        categoryItemComponentList.add(item3)
                    }
                }

                // Result order: all income in sorted order, then one header per category, in the
                // order each category first appears among the sorted expenses.
                categoryItemComponentList.addAll(ungrouped)
                categoryItemComponentList.addAll(grouped)
                displayItems = categoryItemComponentList
            } else {
                displayItems = transactionsList
            }
        } catch (ex: JSONException) {
            Toast.makeText(context, "Unable to load preferences", Toast.LENGTH_LONG).show()
            displayItems = transactionsList
        }

        // The first item carries the expense total
        if (displayItems.isNotEmpty()) {
            displayItems[0].spent = totalExpense
        }
        // The range and rows go to the list adapter before it is notified and its totals are
        // recalculated.
        listAdapter!!.startTime = start
        listAdapter!!.endTime = end
        listAdapter!!.items = (displayItems)
        listAdapter!!.notifyDataSetChanged()
        listAdapter!!.recalculateTotals()
        summaryAdapter?.apply {
            // listMode is true exactly when there are no rows to show.
            summaryAdapter?.listMode = listAdapter!!.items.size <= 0
            summaryAdapter?.notifyDataSetChanged()
            summaryAdapter?.spent = (totalExpense)
            summaryAdapter?.total = (totalIncome)
            summaryAdapter?.notifyDataSetChanged()
            // The chart gets the flat transactionsList, not the grouped display items.
            summaryAdapter?.dataPlot = (transactionsList)
            summaryAdapter?.notifyDataSetChanged()

            // Net of the rows whose level is 9, with incomes added and expenses subtracted: an
            // income of 100 and an expense of 30 at level 9 give 70. The isNotEmpty check matters
            // because reduce throws on an empty list.
            val transactionsLiveSavings =
                transactionsList.filter { it.level == 9 }
            if (transactionsLiveSavings.isNotEmpty()) {
                summaryAdapter?.chartValue =
                    (transactionsLiveSavings.map { it.budget * (if (it.kind == 1) -1 else 1) }
                        .reduce { acc, d -> acc + d })
                summaryAdapter?.notifyDataSetChanged()
            } else {
                // Set the total to zero
                summaryAdapter?.chartValue = (0.0)
                summaryAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Moves the range by its own length in whole days, back (-1) or forward (1), as a custom
     * range: 1 to 7 March forward gives 8 to 14 March.
     */
    fun shiftRange(direction: Int) {
        val from = Calendar.getInstance()
        from.timeInMillis = ValueUtils.startOfDay(startMillis)
        val to = Calendar.getInstance()
        to.timeInMillis = ValueUtils.endOfDay(endMillis)
        // Adding 1 ms to the end-of-day bound gives a span of whole days. Rounding to the nearest
        // day covers days that are not exactly 86,400,000 ms long, such as those at clock changes.
        val days = Math.round((to.timeInMillis + 1 - from.timeInMillis) / 86_400_000.0).toInt()
        from.add(Calendar.DATE, direction * days)
        to.add(Calendar.DATE, direction * days)
        // Saved as custom type 8. refreshDateRange then reads those dates back and reloads the
        // rows.
        saveDateRange(8, from.timeInMillis, to.timeInMillis)
        refreshDateRange()
    }

    /**
     * Stores the type and the day-widened bounds in the settings JSON, leaving the stored settings
     * unchanged if they fail to parse. It then updates the summary header. summaryAdapter is
     * dereferenced, so this needs onViewCreated to have run.
     */
    fun saveDateRange(i: Int, start: Long, end: Long) {
        try {
            val `object` = JSONObject(themeSettings.transactionAnalyticsDate)
            `object`.put("date_range_type", i)
            `object`.put("start_date", ValueUtils.startOfDay(start))
            `object`.put("end_date", ValueUtils.endOfDay(end))
            themeSettings.transactionAnalyticsDate = `object`.toString()
        } catch (ex: JSONException) {
        }
        summaryAdapter!!.apply {
            startMillis = (start)
            endMillis = (end)
            rangeIndex = (i)
            // The label is formatted from the bounds passed in, which refreshDateRange has already
            // widened to whole days.
            rangeLabel = (DateFormatter.formatDateRange(requireContext(), start, end))
            notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        val context = requireContext()
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()

        // Start Backup Manager
        BackupManager(context)

        recyclerView = view.findViewById(R.id.recycler_view)

        contentFrame = view.findViewById<FrameLayout>(R.id.contentFrame)
        progressIn = view.findViewById<ProgressBar>(R.id.progress_bar)

        val currencyCode = themeSettings.currency
        val curLocale = CurrencyUtils.toLocale(currencyCode)
        // The summary header gets the currency locale plus listeners for range, mode and both
        // shift directions. The directions are -1 and 1, the same values shiftRange takes.
        summaryAdapter = this.context?.let {
            SummaryAdapter(
                it, curLocale,
                SummaryRangeListener(this),
                SummaryModeListener(this),
                SummaryShiftListener(this, -1),
                SummaryShiftListener(this, 1)
            )
        }
        val recycler = recyclerView!!
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(this.context)
        // The list starts empty with the current bounds. onResume fills it through
        // refreshDateRange.
        listAdapter = ExpenseAdapter(
            ArrayList(),
            this.context, startMillis, endMillis
        )

        val spaceDecoration = resources.getDimension(R.dimen.transaction_item_side_padding)
        recycler.addItemDecoration(SpaceItemDecoration(spaceDecoration.toInt()))

        // Swipe remove item listener, reference its class
        // to understand this magic thing
        val callback = BudgetItem(recycler)
        val swipeListener = SwipeDeleteListener(this)
        // Swipe handling needs both the helper as touch listener and its scroll listener
        // registered on the recycler.
        val swipeTouchHelper = SwipeTouchHelper(callback, swipeListener)
        recycler.setOnTouchListener(swipeTouchHelper)
        recycler.addOnScrollListener(swipeTouchHelper.scrollListener as RecyclerView.OnScrollListener)
        // Now, the item click listener
        recycler.addOnItemTouchListener(ItemTouchListener(
            this.context,
            RecurringCheckListener(this, swipeTouchHelper)))
    }
}
