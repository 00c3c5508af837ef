/*
 * Builds the insight screen's data for the open budget. It loads that budget's incomes and
 * expense-section entries from the database and turns each into a Category row. Each row is filled
 * with account, payer or payee, label, section and sub-category names, and only rows whose date
 * falls in the selected range are kept. From those rows it derives filter label lists, totals
 * capped at fifteen entries, and a cumulative daily balance chart, each published through a
 * LiveData field. All lateinit fields must be assigned before loadInsights runs, and loadInsights
 * must run before loadCategoryTotals, since it sets report.
 */
package app.insight.viewmodel

import android.app.backup.BackupManager
import android.graphics.Color
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup2.Category
import app.backup2.Contact
import app.backup2.Payment
import app.backup2.SavingGoal
import app.backup2.Transaction
import app.chart.CategoryTotal
import app.chart.ChartBuilder
import app.chart.DataPoint
import app.chart.LabelTotal
import app.chart.TimeRange
import app.charts.ChartDataState
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.ItemDao
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.SaveMoneyDbHelper
import app.db.SubCategoryDao
import app.filter.CategoryFilter
import app.report.DailySummaryReport
import app.settings.AppPreferences
import com.github.mikephil.charting.data.LineData
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.insight.ui.InsightActivity
import java.text.SimpleDateFormat
import org.json.JSONObject

/**
 * Collaborators and result streams are lateinit properties, so reading any of them before it is
 * assigned throws UninitializedPropertyAccessException.
 */
class InsightViewModel : ViewModel() {
    /**
     * Supplies the stored date range as JSON text in insight, and the id of the budget to load.
     */
    lateinit var settings: AppPreferences
    lateinit var incomeTotals: MutableLiveData<ArrayList<Category>>
    lateinit var expenseTotals: MutableLiveData<ArrayList<Category>>
    /**
     * Per-label totals filled by loadCategoryTotals; loadInsights fills it for income rows only.
     */
    lateinit var typeTotals: MutableLiveData<ArrayList<Category>>
    /**
     * Expense totals per sub-category title, highest first.
     */
    lateinit var subSectionTotals: MutableLiveData<ArrayList<Category>>
    lateinit var summaryA: MutableLiveData<LineData>
    lateinit var summaryB: MutableLiveData<LineData>
    lateinit var summaryC: MutableLiveData<LineData>
    lateinit var summaryD: MutableLiveData<LineData>
    /**
     * Bar data for the running balance, set at the end of loadInsights.
     */
    lateinit var chart: MutableLiveData<ChartDataState>
    /**
     * Read from settings only while null, so a range set here is kept across later loads.
     */
    lateinit var dateRange: MutableLiveData<TimeRange>
    /**
     * Distinct expense section titles offered as filters, each starting unselected.
     */
    lateinit var expenseLabels: MutableLiveData<ArrayList<CategoryFilter>>
    lateinit var incomeLabels: MutableLiveData<ArrayList<CategoryFilter>>

    /**
     * Replaced by each loadInsights call; its items are the in-range rows that every total and the
     * chart are computed from.
     */
    lateinit var report: DailySummaryReport
    lateinit var chartBuilder: ChartBuilder
    lateinit var activity: InsightActivity

    @JvmField
    val blueColors = intArrayOf(Color.parseColor("#2B87E3"))
    @JvmField
    val greenColors = intArrayOf(Color.parseColor("#0CA85D"))
    @JvmField
    val purpleColor = Color.parseColor("#826AF9")

    fun loadInsights() {
        // Only a load with no range set reads the range from settings.
        if (dateRange.value == null) {
            try {
                val insightStr = settings.insight
                val obj = JSONObject(insightStr)
                dateRange.value = TimeRange(
                        obj.getLong("date_start"),
                        obj.getLong("date_end")
                )
            } catch (e: Exception) {
                // Any failure, such as missing text, bad JSON or a missing key, falls back to a
                // range of 0 to 0.
                dateRange.value = TimeRange(0, 0)
            }
        }
        val context = activity
        val accountId = settings.recentlyOpenedAccountId
        // Safe because the block above always assigns dateRange when it was null.
        val start = dateRange.value!!.start
        val end = dateRange.value!!.end
        // Rows are tested with isInRange against these bounds before being added to the report's
        // items.
        val loadedReport = DailySummaryReport(context)
        loadedReport.startMillis = start
        loadedReport.endMillis = end

        val incomeRepository = IncomeRepository(context)
        // Columns read from the payees table and handed to PayeeMapper.cursorToPayee; the payer
        // list below plays the same role for payers.
        val payeeColumns = arrayOf("_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount",
                "due_date", "insert_date", "last_update", "token")
        BackupManager(context)
        val payerColumns = arrayOf("_id", "name", "balance", "telephone", "address", "active", "is_collection", "saving_goal",
                "due_date", "insert_date", "last_update", "token")
        BackupManager(context)
        val accountDao = AccountDao(context)
        val categoryDao = ItemDao(context)
        val budgetSectionDao = BudgetSectionDao(context)
        val expenseDao = ExpenseDao(context)
        val subSectionColumns = arrayOf("_id", "category_id", "type", "title", "amount", "note", "active", "position",
                "insert_date", "last_update", "token", "expanded")
        BackupManager(context)
        SaveMoneyDbHelper(context).readableDatabase.close()
        val accountIdInt = accountId.toInt()
        // The recently opened account is the budget (monthly_budgets) that is open.
        val incomes = incomeRepository.getByMonthlyBudget(accountIdInt) as ArrayList<Payment>
        // The second argument splits sections: 0 gives the sections whose expenses are walked
        // below, 1 the sections matched to each income.
        val expenseSections = budgetSectionDao.listByBudget(accountIdInt, 0)
        val incomeSections = budgetSectionDao.listByBudget(accountIdInt, 1)

        // Rows under Category's own names: name = title, displayLabel = account, iconName =
        // payer/payee, hint = label, icon = section, parentIndex = section id, extra = sub-category.
        for (income in incomes) {
            val item = Category()
            item.id = income.id
            // kind 1 marks income rows and kind 2 expense rows; every later filter and the chart's
            // sign rely on these two values.
            item.kind = 1
            item.name = income.title
            item.dueDate = income.transactionDate.toLong()
            item.budget = income.amount.toDouble()
            val account = accountDao.findById(income.accountId.toLong())
            if (account != null) {
                item.displayLabel = account.name
            }
            // A readable database is opened and closed per income just to look up its payer, and
            // only a payer with active = 1 supplies a name.
            val payerDb = SaveMoneyDbHelper(context).readableDatabase
            SavingGoal()
            val payerCursor = payerDb.query("payers", payerColumns, "_id = ? AND active = ?",
                    arrayOf(income.payerId.toString(), 1.toString()), null, null, null)
            var payer: SavingGoal? = null
            if (payerCursor.moveToFirst()) {
                payer = PayerDao.cursorToPayer(payerCursor)
            }
            payerCursor.close()
            if (payerDb.isOpen) {
                payerDb.close()
            }
            if (payer != null) {
                item.iconName = payer.name
            }
            // The label title goes into hint, which loadCategoryTotals groups by.
            val category = categoryDao.findById(income.labelId)
            if (category != null) {
                item.hint = category.title
            }
            // With several matching sections the first wins; with none, icon stays null and the
            // income is grouped by its name below.
            val sections = incomeSections.filter { it.id.toInt() == income.categoryId }
            if (sections.isNotEmpty()) {
                item.icon = sections[0].title
                item.parentIndex = sections[0].id.toInt()
            }
            item.note = income.comment
            // Every lookup runs before this range check, so out-of-range rows are built and then
            // discarded.
            if (loadedReport.isInRange(item.dueDate)) {
                loadedReport.items.add(item)
            }
        }

        for (section in expenseSections) {
            for (expense in expenseDao.findByBudgetSection(section.id.toInt())) {
                val item = Category()
                item.id = expense.id
                item.kind = 2
                item.name = expense.title
                item.dueDate = expense.transactionDate.toLong()
                item.budget = expense.amount.toDouble()
                // parentIndex comes from the expense itself, while icon is the title of the
                // section that was queried.
                item.parentIndex = expense.budgetSessionId
                item.icon = section.title
                val account = accountDao.findById(expense.account.toLong())
                if (account != null) {
                    item.displayLabel = account.name
                }
                val payeeDb = SaveMoneyDbHelper(context).readableDatabase
                Contact()
                val payeeCursor = payeeDb.query("payees", payeeColumns, "_id = ? AND active = ?",
                        arrayOf(expense.payee.toString(), 1.toString()), null, null, null)
                val payee: Contact? = if (payeeCursor.moveToFirst()) {
                    PayeeMapper.cursorToPayee(payeeCursor)
                } else {
                    null
                }
                payeeCursor.close()
                if (payeeDb.isOpen) {
                    payeeDb.close()
                }
                if (payee != null) {
                    item.iconName = payee.name
                }
                val category = categoryDao.findById(expense.labelId)
                if (category != null) {
                    item.hint = category.title
                }
                val subCategoryId = expense.subcategoryId
                // An id of zero or below means no sub-category, so extra stays null and the
                // expense is left out of the sub-category totals.
                if (subCategoryId > 0) {
                    val subDb = SaveMoneyDbHelper(context).readableDatabase
                    Transaction()
                    // Sub-category rows whose active value is 1 or 9 are both accepted.
                    val subCursor = subDb.query("sub_sections", subSectionColumns, "_id = ? AND active IN (?, ?)",
                            arrayOf(subCategoryId.toString(), 1.toString(), 9.toString()), null, null, null)
                    val subCategory: Transaction? = if (subCursor.moveToFirst()) {
                        SubCategoryDao.cursorToSubCategory(subCursor)
                    } else {
                        null
                    }
                    subCursor.close()
                    if (subDb.isOpen) {
                        subDb.close()
                    }
                    if (subCategory != null) {
                        item.extra = subCategory.title
                    }
                }
                item.note = expense.note
                if (loadedReport.isInRange(item.dueDate)) {
                    loadedReport.items.add(item)
                }
            }
        }
        // Assigned only after both loops finish, so every total below sees the complete row set.
        report = loadedReport

        // Filter labels are only built once; both lists are refreshed when the expense labels are still empty
        if (expenseLabels.value == null || expenseLabels.value!!.size == 0) {
            // Non-blank section titles of expense rows in first-seen order; nulls are removed,
            // which makes the !! below hold.
            val CategoryFilterNames = report.items.filter {
                it.kind == 2
            }.map{
                it.icon
            }.filter{
                it != null && it.trim().isNotEmpty()
            }.distinct()

            val categoryFilters = ArrayList<CategoryFilter>()
            for (i in CategoryFilterNames.indices) {
                val categoryFilter = CategoryFilter()
                categoryFilter.selected = false
                categoryFilter.name = CategoryFilterNames[i]!!
                categoryFilters.add(categoryFilter)
            }
            expenseLabels.value = categoryFilters

            val incomeFilterNames = report.items.filter {
                it.kind == 1
            }.map{
                it.icon
            }.filter{
                it != null && it.trim().isNotEmpty()
            }.distinct()

            val incomeFilters = ArrayList<CategoryFilter>()
            for (i in incomeFilterNames.indices) {
                val categoryFilter = CategoryFilter()
                categoryFilter.selected = false
                categoryFilter.name = incomeFilterNames[i]!!
                incomeFilters.add(categoryFilter)
            }
            incomeLabels.value = incomeFilters
        }

        val incomeList = ArrayList<Category>()
        // Incomes are grouped by section name, or by description when no section is set
        val categoryList: ArrayList<CategoryTotal> =
                ArrayList(report.items
                        .filter { it.kind == 1 }
                        .groupBy {
                            // A blank but non-null section name falls to the last branch, so that
                            // income is dropped instead of being grouped by its name.
                            val sectionName = it.icon
                            if (sectionName != null && sectionName.trim().isNotEmpty()) {
                                sectionName
                            } else if (sectionName == null && it.name.trim().isNotEmpty()) {
                                it.name
                            } else {
                                null
                            }
                        }
                        .filter { it.key != null }.map {
                            // groupBy never yields an empty group, so reduce always has at least
                            // one amount to sum.
                            CategoryTotal(it.key!!, it.value.map { p -> p.budget }.reduce { a, b -> a + b }, ArrayList(it.value))
                        })
        // Example: 20 groups sorted by total keep indices 0 to 13, and groups 14 to 19 are summed
        // into one others entry, leaving 15 rows. Lists of 15 or fewer pass unchanged.
        if (categoryList.size > 15) {
            // Keep the 14 largest groups and collapse the rest into "others"
            categoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
            val typeEntries = ArrayList<Category>()
            var typeTotal = 0.0
            for (x in 14 until categoryList.size) {
                typeTotal += categoryList[x].total
                typeEntries += categoryList[x].transactions
            }
            val copyingList: ArrayList<CategoryTotal> = ArrayList(categoryList.subList(0, 14))
            copyingList += CategoryTotal(report.context.getString(R.string.others), typeTotal, typeEntries)
            categoryList.clear()
            categoryList += copyingList
        }
        // Sorted again because the merged others entry can exceed some of the 14 kept groups.
        categoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
        for (i in ArrayList(categoryList)) {
            // Each output row carries only the group name and its summed amount.
            if (i.transactions.size > 0) {
                val entry = Category()
                entry.name = i.category
                entry.budget = i.total
                incomeList.add(entry)
            }
        }
        incomeTotals.value = incomeList

        val expenseList = ArrayList<Category>()
        // Expenses are grouped by section title alone; rows with a null or blank title are left
        // out.
        val expenseCategoryList: ArrayList<CategoryTotal> =
                ArrayList(report.items
                        .filter { it.kind == 2 }
                        .groupBy { it.icon }
                        .filter { it.key != null && it.key!!.trim().isNotEmpty() }.map {
                            CategoryTotal(it.key!!, it.value.map { p -> p.budget }.reduce { a, b -> a + b }, ArrayList(it.value))
                        })
        if (expenseCategoryList.size > 15) {
            expenseCategoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
            val typeEntries = ArrayList<Category>()
            var typeTotal = 0.0
            for (x in 14 until expenseCategoryList.size) {
                typeTotal += expenseCategoryList[x].total
                typeEntries += expenseCategoryList[x].transactions
            }
            val copyingList: ArrayList<CategoryTotal> = ArrayList(expenseCategoryList.subList(0, 14))
            copyingList += CategoryTotal(report.context.getString(R.string.others), typeTotal, typeEntries)
            expenseCategoryList.clear()
            expenseCategoryList += copyingList
        }
        expenseCategoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
        for (i in expenseCategoryList) {
            if (i.transactions.size > 0) {
                val entry = Category()
                entry.name = i.category
                entry.budget = i.total
                expenseList.add(entry)
            }
        }
        expenseTotals.value = expenseList

        val subList = ArrayList<Category>()
        // Same pipeline keyed by sub-category title, so only expenses whose sub-category lookup
        // succeeded are counted.
        val subCategoryList: ArrayList<CategoryTotal> =
                ArrayList(report.items
                        .filter { it.kind == 2 }
                        .groupBy { it.extra }
                        .filter { it.key != null && it.key!!.trim().isNotEmpty() }.map {
                            CategoryTotal(it.key!!, it.value.map { p -> p.budget }.reduce { a, b -> a + b }, ArrayList(it.value))
                        })
        if (subCategoryList.size > 15) {
            subCategoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
            val typeEntries = ArrayList<Category>()
            var typeTotal = 0.0
            for (x in 14 until subCategoryList.size) {
                typeTotal += subCategoryList[x].total
                typeEntries += subCategoryList[x].transactions
            }
            val copyingList: ArrayList<CategoryTotal> = ArrayList(subCategoryList.subList(0, 14))
            copyingList += CategoryTotal(report.context.getString(R.string.others), typeTotal, typeEntries)
            subCategoryList.clear()
            subCategoryList += copyingList
        }
        subCategoryList.sortWith(compareByDescending<CategoryTotal> { it.total })
        for (i in subCategoryList) {
            if (i.transactions.size > 0) {
                val entry = Category()
                entry.name = i.category
                entry.budget = i.total
                subList.add(entry)
            }
        }
        subSectionTotals.value = subList

        // Fills typeTotals for income labels; report is already set at this point, as the method
        // requires.
        loadCategoryTotals(1)

        // Daily net totals (expenses negative), accumulated into a running balance for the chart
        val sdf = SimpleDateFormat("MM/dd/yyyy")
        // dueDate is treated as seconds and multiplied by 1000 for the formatter, so rows group by
        // calendar day in the default time zone.
        val dateTotals = report.items
                .map {
                    val item = Category()
                    item.id = it.id
                    item.kind = it.kind
                    item.name = it.name
                    item.dueDate = it.dueDate
                    item.budget = it.budget
                    if (item.kind == 2) {
                        // The copy is negated, not the report entry, so each day sums to income
                        // minus expenses while report.items keep positive amounts.
                        item.budget *= -1.0
                    }
                    item
                }
                .groupBy { sdf.format(it.dueDate * 1000L) }
        val dataPoints = ArrayList<DataPoint>()
        for ((day, items) in dateTotals) {
            val dayTotal = items.map { p -> p.budget }.reduce { a, b -> a + b }
            // Parsing the day text back gives that day's midnight in seconds, used only for
            // ordering.
            val timeIntdate = sdf.parse(day)!!.time / 1000L
            dataPoints.add(DataPoint(day, timeIntdate, dayTotal))
        }
        // groupBy keeps first-seen order, and MM/dd/yyyy text would not sort across years, so
        // points are ordered by timestamp.
        if (dataPoints.size > 1) {
            dataPoints.sortWith(compareBy<DataPoint> { it.timestamp })
        }
        val chartItems = ArrayList<DataPoint>()
        var total = 0.0
        // Each value becomes the running sum up to its day: daily nets of +100, -30 and +50 become
        // 100, 70 and 120.
        for (a in dataPoints) {
            total += a.value
            a.value = total
            chartItems.add(a)
        }
        chart.value = chartBuilder.createBarData(purpleColor, chartItems)
    }

    /**
     * Sums report rows of the given kind per label title (hint), capped like the other totals,
     * into typeTotals.
     */
    fun loadCategoryTotals(kind: Int) {
        val categoryTotals1 = ArrayList<LabelTotal>(
                report.items.filter { it.kind == kind }
                        .groupBy { it.hint }
                        .filter { it.key != null && it.key!!.trim().isNotEmpty() }
                        .map { item ->
                            val totalAmount = item.value.map { p -> p.budget }
                            // groupBy groups are never empty, so the 0.0 branch is not reached,
                            // but it keeps reduce from throwing.
                            LabelTotal(item.key!!, if (totalAmount.isEmpty()) 0.0 else totalAmount.reduce { a, b -> a + b }, ArrayList(item.value))
                        }
        )
        if (categoryTotals1.size > 15) {
            categoryTotals1.sortWith(compareByDescending<LabelTotal> { it.total })
            val typeEntries = ArrayList<Category>()
            var typeTotal = 0.0
            for (x in 14 until categoryTotals1.size) {
                typeTotal += categoryTotals1[x].total
                typeEntries += categoryTotals1[x].transactions
            }
            val copyingList: ArrayList<LabelTotal> = ArrayList(categoryTotals1.subList(0, 14))
            copyingList += LabelTotal(report.context.getString(R.string.others), typeTotal, typeEntries)
            categoryTotals1.clear()
            categoryTotals1 += copyingList
        }
        categoryTotals1.sortWith(compareByDescending<LabelTotal> { it.total })
        val typeList = ArrayList<Category>()
        // Every group becomes a row here, with no transaction count check as in loadInsights.
        for (i in categoryTotals1) {
            val entry = Category()
            entry.name = i.label
            entry.budget = i.total
            typeList.add(entry)
        }
        typeTotals.value = typeList
    }
}
