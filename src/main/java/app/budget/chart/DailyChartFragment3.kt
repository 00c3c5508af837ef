/*
 * Shows two pie charts that compare expense and income totals across monthly budgets, plus
 * per-month averages and the gap between them. onCreateView inflates the layout and binds the text
 * views. onViewCreated then sets up preferences, colours, locale and chart listeners, and calls
 * refreshCharts(null) for the default range. refreshCharts queries both databases, builds one
 * slice per year and month, and writes totals, averages and the balance text before redrawing both
 * charts. Tapping a slice shows its amount and month label until the selection is cleared.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import app.backup2.Budget
import app.backup2.NamedId
import app.backup2.Category
import app.charts.stylePieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.chart2.TransactionPieBuilder
import app.database.DatabaseProvider
import app.db.SaveMoneyDbHelper
import app.format.AmountFormatter
import app.format.DateFormatter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import android.app.AlertDialog
import android.app.backup.BackupManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import java.util.ArrayList
import java.util.Locale

/**
 * The lateinit views must be bound by onCreateView before onViewCreated2 or refreshCharts touches
 * them, or Kotlin throws on the first access.
 */
class DailyChartFragment3 : BaseFragment() {
    @JvmField
    var budgetItems: ArrayList<NamedId>? = null
    var categoryNames: Array<String>? = null
    var checkedItems: BooleanArray? = null
    /**
     * Filled by onViewCreated2 from the colors2 resource; each call appends again without
     * clearing, so the list grows if that method runs twice.
     */
    @JvmField
    val colors = ArrayList<Int>()
    var dialogBuilder: AlertDialog.Builder? = null
    private lateinit var expenseAverageView: TextView
    /**
     * Overwritten on every refreshCharts call; the income average is compared against it to
     * produce the balance text.
     */
    private var expenseAverage = 0.0
    private lateinit var expensePieChart: PieChart
    private var expenseTotal = 0.0
    private lateinit var expenseTotalView: TextView

    lateinit var fragmentView: View
    private lateinit var incomeAverageView: TextView
    private var incomeAverage = 0.0
    private lateinit var incomePieChart: PieChart
    private var incomeTotal = 0.0
    private lateinit var incomeTotalView: TextView
    /**
     * Set once in onViewCreated2 and read by the slice-selection listeners; refreshCharts formats
     * with its own local locale instead.
     */
    private lateinit var locale: Locale
    protected lateinit var selectedMonthExpenditure: TextView

    protected lateinit var selectedMonthIncome: TextView
    @JvmField
    var sectionIds: ArrayList<Int>? = null
    var selectedIds: ArrayList<Int>? = null
    private lateinit var monthNames: Array<String?>
    var monthIds: ArrayList<Int>? = null
    private lateinit var balanceDifferenceView: TextView

    /**
     * Needs onCreateView to have run, since it reads fragmentView and ends in refreshCharts, which
     * writes to the bound text views.
     */
    protected fun onViewCreated2(view: View?) {
        themeSettings = AppPreferences(context)
        monthNames = activity!!.getResources().getStringArray(R.array.months)
        val font = Typeface.SANS_SERIF
        for (colorString in appContext.resources.getStringArray(R.array.colors2)) {
            colors.add(Color.parseColor(colorString))
        }
        // Converts the stored currency setting into the Locale that AmountFormatter uses for the
        // selected-slice labels.
        locale = CurrencyUtils.toLocale(themeSettings!!.currency)
        expensePieChart = fragmentView.findViewById(R.id.expenseChart) as PieChart
        incomePieChart = fragmentView.findViewById(R.id.incomeChart) as PieChart
        val monthSelectionButton = fragmentView.findViewById(R.id.selectMonthsButton) as Button
        monthSelectionButton.setOnClickListener(BudgetPickClickListener(this))
        stylePieChart(expensePieChart,appContext)
        expensePieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                // Each entry is expected to carry a Category as its data; the label puts the
                // formatted slice value in parentheses, then the category name, e.g. 120 for a
                // month titled X gives "(120) X" with decimals per the preference.
                val category = entry?.data as Category
                selectedMonthExpenditure.setText("(" + AmountFormatter.format(entry!!.getValue().toDouble(), locale, themeSettings!!.isDisplayDecimal) + ") " + category.name)
            }

            // Clearing the selection empties the label, so no stale amount stays on screen.
            override fun onNothingSelected() {
                selectedMonthExpenditure.setText("")
            }
        })
        stylePieChart(incomePieChart,appContext)
        incomePieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
                val category = entry?.data as Category
                selectedMonthIncome.setText("(" + AmountFormatter.format(entry!!.getValue().toDouble(), locale, themeSettings!!.isDisplayDecimal) + ") " + category.name)
            }

            override fun onNothingSelected() {
                selectedMonthIncome.setText("")
            }
        })
        // A null id array makes refreshCharts take the six most recent year and month groups
        // instead of a chosen set.
        refreshCharts(null)
    }

    override fun getTitleText(): String {
        return "DailyChartFragment"
    }

    /**
     * Runs one expense query and one income query over the same month filter, turns each row into
     * a Category slice, and updates totals, averages, balance text and both charts. It can be
     * called again with chosen ids to redraw the same views.
     */
    fun refreshCharts(monthIds: IntArray?) {
        val currencyCode = themeSettings!!.currency
        // Shadows the field of the same name, so this method reads the currency setting afresh on
        // every call.
        val locale = CurrencyUtils.toLocale(currencyCode)

        val manager = BackupManager(appContext)
        val manager2 = BackupManager(appContext)
        val expenseCursor: Cursor
        val incomeCursor: Cursor
        val databaseHelper: SaveMoneyDbHelper
        // With explicit month ids, restrict to those budgets; otherwise take the last six months
        if (monthIds != null) {
            val accountsDatabase = DatabaseProvider.openDatabase(appContext)
            // Builds the clause by appending ids with a comma before all but the first, e.g. [3,
            // 7, 12] gives " IN (3,7,12)". An empty array gives " IN ()".
            var sqlIn = " IN ("
            var index = 0
            for (id in monthIds) {
                var separator = ""
                if (index != 0) {
                    separator = ","
                }
                sqlIn = sqlIn + separator + id
                index++
            }
            sqlIn = sqlIn + ")"
            databaseHelper = SaveMoneyDbHelper(appContext)
            // Expenses reach a month only through its budget sections, and the sums are grouped by
            // year and month, newest first. Because the active filter is in WHERE, months without
            // a matching expense row drop out despite the LEFT JOIN.
            val expenseQuery = ("SELECT monthly_budgets._id AS _id, SUM(expenses.amount) AS amount, monthly_budgets.year AS year, " +
                    "monthly_budgets.type AS type, monthly_budgets.month AS month " +
                    "FROM monthly_budgets LEFT JOIN budget_sections ON monthly_budgets._id=budget_sections.monthly_budget_id " +
                    " LEFT JOIN expenses ON budget_sections._id=expenses.budget_section_id " +
                    " WHERE expenses.active IN (" + Integer.toString(1) + ", " + Integer.toString(9) + ") " +
                    "  AND monthly_budgets._id" + sqlIn +
                    "GROUP BY monthly_budgets.year, monthly_budgets.month ORDER BY monthly_budgets.year DESC, monthly_budgets.month DESC ")
            Log.v("SqlDebug", expenseQuery)
            expenseCursor = accountsDatabase.rawQuery(expenseQuery, null)
            // Income is read through SaveMoneyDbHelper's readable database, while expenses come
            // from DatabaseProvider; the helper is closed after both cursors are consumed.
            val incomeDatabase = databaseHelper.readableDatabase
            var index2 = 0
            // Rebuilds the same IN list from the same ids for the income query.
            sqlIn = " IN ("
            for (id in monthIds) {
                var separator = ""
                if (index2 != 0) {
                    separator = ","
                }
                sqlIn = sqlIn + separator + id
                index2++
            }
            sqlIn = sqlIn + ")"
            // Incomes link to monthly_budgets directly, with no section join, and are filtered and
            // grouped the same way as expenses.
            val incomeQuery = ("SELECT monthly_budgets._id AS _id, SUM(incomes.amount) AS amount, monthly_budgets.type AS type, " +
                    "monthly_budgets.year AS year, monthly_budgets.month AS month " +
                    "FROM monthly_budgets LEFT JOIN incomes ON monthly_budgets._id=incomes.monthly_budget_id " +
                    " WHERE incomes.active IN (" + Integer.toString(1) + ", " + Integer.toString(9) + ")  AND monthly_budgets._id" + sqlIn +
                    "GROUP BY monthly_budgets.year, monthly_budgets.month ORDER BY monthly_budgets.year DESC, monthly_budgets.month DESC ")
            Log.v("SqlDebug", incomeQuery)
            incomeCursor = incomeDatabase.rawQuery(incomeQuery, null)

        } else {
            val accountsDatabase = DatabaseProvider.openDatabase(appContext)
            val averageValues = ArrayList<Float>()
            databaseHelper = SaveMoneyDbHelper(appContext)
            // LIMIT 6 keeps the six newest year and month groups that have matching expense rows.
            val expenseQuery = ("SELECT monthly_budgets._id AS _id, SUM(expenses.amount) AS amount, monthly_budgets.type AS type, " +
                    "monthly_budgets.year AS year, monthly_budgets.month AS month " +
                    "FROM monthly_budgets LEFT JOIN budget_sections ON monthly_budgets._id=budget_sections.monthly_budget_id " +
                    " LEFT JOIN expenses ON budget_sections._id=expenses.budget_section_id " +
                    " WHERE expenses.active IN (" + Integer.toString(1) + ", " + Integer.toString(9) +
                    ") GROUP BY monthly_budgets.year, monthly_budgets.month ORDER BY monthly_budgets.year DESC, monthly_budgets.month DESC LIMIT 6")
            Log.v("SqlDebug", expenseQuery)
            expenseCursor = accountsDatabase.rawQuery(expenseQuery, null)
            val incomeDatabase = databaseHelper.readableDatabase
            // The income side applies its own LIMIT 6, so the two charts can cover different
            // months when one side lacks rows for a month.
            val incomeQuery = ("SELECT monthly_budgets._id AS _id, SUM(incomes.amount) AS amount, monthly_budgets.type AS type, " +
                    "monthly_budgets.year AS year, monthly_budgets.month AS month " +
                    "FROM monthly_budgets LEFT JOIN incomes ON monthly_budgets._id=incomes.monthly_budget_id " +
                    " WHERE incomes.active IN (" + Integer.toString(1) + ", " + Integer.toString(9) +
                    ") GROUP BY monthly_budgets.year, monthly_budgets.month ORDER BY monthly_budgets.year DESC, monthly_budgets.month DESC LIMIT 6")
            Log.v("SqlDebug", incomeQuery)
            incomeCursor = incomeDatabase.rawQuery(incomeQuery, null)
        }
        // Totals are reset on each call so repeated refreshes do not add to earlier results.
        expenseTotal = 0.0
        var expenseCount = 0
        val expenseCategories = ArrayList<Category>()
        // Each row is one year and month group and becomes one slice; the counter feeds the
        // average below.
        while (expenseCursor.moveToNext()) {
            expenseCount++
            val month = expenseCursor.getInt(expenseCursor.getColumnIndexOrThrow("month"))
            val year = expenseCursor.getInt(expenseCursor.getColumnIndexOrThrow("year"))
            val amount = expenseCursor.getDouble(expenseCursor.getColumnIndexOrThrow("amount"))
            val monthTypeId = expenseCursor.getInt(expenseCursor.getColumnIndexOrThrow("type"))
            val aCategory = Category()
            // The Budget is only a carrier: its fields are filled from the row so toSummary and
            // DateFormatter can produce the slice's month label.
            val aBudget = Budget()
            aBudget.startDate = month
            aBudget.endDate = year
            aBudget.type = monthTypeId
            val monthTitle = DateFormatter.getDisplayTimeText(aBudget.toSummary(), appContext)
            aCategory.name = monthTitle
            // The slice size is the summed amount for that month.
            aCategory.budget = amount
            expenseCategories.add(aCategory)
            expenseTotal += amount
        }
        expenseCursor.close()
        // With no matching rows expenseCount is 0, so the average is taken as 0.0 rather than
        // dividing by zero.
        expenseAverage = if (expenseCount > 0) expenseTotal / expenseCount.toFloat() else 0.0
        // Both labels use the display-decimal preference read from themeSettings at the time of
        // the call.
        expenseTotalView.text = AmountFormatter.format(expenseTotal, locale, themeSettings!!.isDisplayDecimal)
        expenseAverageView.text = AmountFormatter.format(expenseAverage, locale, themeSettings!!.isDisplayDecimal)
        incomeTotal = 0.0
        var incomeCount = 0
        val incomeCategories = ArrayList<Category>()
        // Mirrors the expense loop, producing the income slices and total.
        while (incomeCursor.moveToNext()) {
            incomeCount++
            Log.v("NumberHere", "Count 1")
            val month = incomeCursor.getInt(incomeCursor.getColumnIndexOrThrow("month"))
            val year = incomeCursor.getInt(incomeCursor.getColumnIndexOrThrow("year"))
            val amount = incomeCursor.getDouble(incomeCursor.getColumnIndexOrThrow("amount"))
            val monthTypeId = incomeCursor.getInt(incomeCursor.getColumnIndexOrThrow("type"))
            val aCategory = Category()
            val aBudget = Budget()
            aBudget.startDate = month
            aBudget.endDate = year
            aBudget.type = monthTypeId
            val monthTitle = DateFormatter.getDisplayTimeText(aBudget.toSummary(), appContext)
            aCategory.name = monthTitle
            aCategory.budget = amount
            incomeCategories.add(aCategory)
            incomeTotal += amount
        }
        incomeCursor.close()
        databaseHelper.close()
        // Same as expenses: an empty income cursor gives 0.0 here. Example: three months totalling
        // 900.0 give an average of 300.0.
        incomeAverage = if (incomeCount > 0) incomeTotal / incomeCount.toFloat() else 0.0
        incomeTotalView.text = AmountFormatter.format(incomeTotal, locale, themeSettings!!.isDisplayDecimal)
        incomeAverageView.text = AmountFormatter.format(incomeAverage, locale, themeSettings!!.isDisplayDecimal)
        // Compares monthly averages, not totals, so a range with fewer income months than expense
        // months is still weighed per month.
        val balanceDifference = (incomeAverage - expenseAverage)
        val balanceDifferenceDisplayText: String
        // Example: income average 500.0 and expense average 350.0 give 150.0, so the saved text is
        // shown. A difference of exactly zero falls to the else branch.
        if (balanceDifference > 0) {
            // The amount is formatted and substituted for the placeholder token in the string
            // resource, and the text gets the colour set on the next lines.
            balanceDifferenceDisplayText = appContext.getString(R.string.average_saved_text_returns).replace("[xxamntxx]", AmountFormatter.format(balanceDifference, locale, themeSettings!!.isDisplayDecimal))
            balanceDifferenceView.setText(balanceDifferenceDisplayText)
            balanceDifferenceView.setTextColor(Color.parseColor("#448AFF"))
        } else {
            // Negating the difference shows the shortfall as a positive amount, e.g. -150.0 is
            // displayed as 150.0 in the losses text.
            balanceDifferenceDisplayText = appContext.getString(R.string.average_saved_text_losses).replace("[xxamntxx]", AmountFormatter.format(balanceDifference * -1, locale, themeSettings!!.isDisplayDecimal))
            balanceDifferenceView.setText(balanceDifferenceDisplayText)
            balanceDifferenceView.setTextColor(Color.parseColor("#DC2300"))
        }
        // TransactionPieBuilder turns the Category list into pie data; invalidate makes the chart
        // redraw with the new data.
        val expensePieDataSet = TransactionPieBuilder(appContext, expenseCategories)
        expensePieChart.setData(expensePieDataSet.buildPieData())
        expensePieChart.invalidate()

        val incomePieDataSet = TransactionPieBuilder(appContext, incomeCategories)
        incomePieChart.setData(incomePieDataSet.buildPieData())
        incomePieChart.invalidate()
    }

    /**
     * Inflates the layout and binds every text view that refreshCharts and the listeners write to;
     * charts and the button are looked up later in onViewCreated2.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.child_daily_chart_layout, container, false)

        incomeTotalView = fragmentView.findViewById(R.id.incomeTotalAmountValue) as TextView
        expenseTotalView = fragmentView.findViewById(R.id.expenseTotalAmountValue) as TextView
        incomeAverageView = fragmentView.findViewById(R.id.incomeAverageAmountValue) as TextView
        expenseAverageView = fragmentView.findViewById(R.id.expenseAverageAmountValue) as TextView
        balanceDifferenceView = fragmentView.findViewById(R.id.balanceAmountValue) as TextView

        selectedMonthExpenditure = fragmentView.findViewById(R.id.expenseSelectedMonth) as TextView
        selectedMonthIncome = fragmentView.findViewById(R.id.incomeSelectedMonth) as TextView

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs after the base class finishes, once the view returned by onCreateView exists.
        onViewCreated2(view)
    }
}
