/*
 * Shows two pie charts that compare spending and income per budget month, with totals, averages
 * and a saving-or-debt message. onCreateView binds the text views, and onViewCreated loads
 * settings, binds and styles both charts, and wires the month picker. It then draws the newest six
 * months through loadChartData(null). The picker dialog lists active budgets, turns the ticked
 * positions into budget ids and passes them to loadChartData. loadChartData runs one expense query
 * and one income query, fills the shared total and average fields, and rebuilds both charts.
 */
package com.pelrivel.chartsmod

import android.app.AlertDialog
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import app.charts.stylePieChart
import app.chart2.TransactionPieBuilder
import app.db.SaveMoneyDbHelper
import app.db.MonthlyBudgetDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.backup2.NamedId
import app.backup2.Budget
import app.backup2.Category
import app.settings.AppPreferences
import app.format.FormatUtils
import app.format.DateFormatter
import app.util.CurrencyUtils
import java.util.Locale

class MonthsCompAnalyticsFragment : BaseFragment() {

    lateinit var fragmentView: View
    lateinit var pieChart: PieChart
    lateinit var pieChartIncomes: PieChart

    lateinit var months: Array<String>
    var chartColors: ArrayList<Int>? = null

    lateinit var totalEarning: TextView
    lateinit var totalSpending: TextView

    lateinit var avgEarning: TextView
    lateinit var avgSpending: TextView

    lateinit var compliment: TextView

    /**
     * Totals and averages are reset and recomputed by each loadChartData call, so they only ever
     * describe the last set of months drawn.
     */
    var totalSpendingAmount: Double = 0.0
    var avgSpendingAmount: Double = 0.0

    var totalEarningAmount: Double = 0.0
    var avgEarningAmount: Double = 0.0

    lateinit var monthDialog: AlertDialog.Builder
    lateinit var monthYearAll: Array<String>
    lateinit var isMonthYearAll: BooleanArray

    /**
     * Rebuilt on every tap of the pick button; position i here matches position i in monthYearAll
     * and isMonthYearAll.
     */
    lateinit var monthlyBudgetItems: ArrayList<NamedId>
    /**
     * Holds budget ids sent to loadChartData, while checkedMonthIds holds dialog positions that
     * index monthlyBudgetItems.
     */
    lateinit var pickedMonthIds: ArrayList<Int>
    val colors: ArrayList<Int> = ArrayList()
    lateinit var checkedMonthIds: ArrayList<Int>
    lateinit var selectedMonthExpenditure: TextView
    lateinit var selectedMonthIncome: TextView
    lateinit var locale: Locale

    override fun getTitleText(): String {
        return "DailyChartFragment"
    }

    /**
     * Only month and year feed the result; they are placed in a Budget's start and end dates and
     * formatted through DateFormatter as that budget's summary text.
     */
    fun formatMonth(type: Int, month: Int, year: Int): String {
        // The budget row's month and year columns hold its start and end times.
        val period = Budget()
        period.startDate = month
        period.endDate = year
        period.comment = null
        return DateFormatter.getDisplayTimeText(period.toSummary(), appContext)
    }

    fun loadChartData(months: IntArray?) {
        // Built afresh from themeSettings on each call, so the amounts follow the current currency
        // setting; this local shadows the locale field used by the chart listeners.
        val locale = CurrencyUtils.toLocale(themeSettings.currency)

        val pieChartData: ArrayList<Category>
        val c: Cursor
        val c2: Cursor
        var sd: SQLiteDatabase? = null
        var sd2: SQLiteDatabase? = null
        val dbExpense: ExpenseDao = ExpenseDao(appContext)

        val dbIncomes: IncomeRepository = IncomeRepository(appContext)

        // A non-null array restricts both queries to those budget ids with no row limit; null
        // shows the newest six year/month groups instead.
        if (months != null) {
            sd = SaveMoneyDbHelper(appContext).readableDatabase

            // Builds the id list by hand, e.g. [4, 7, 12] gives " IN (4,7,12)"; an empty array
            // gives " IN ()", which matches no row, so both charts come out empty and the totals
            // zero.
            var rawQuery = " IN ("
            var counter = 0
            for (i in months) {
                rawQuery = rawQuery + (if (counter == 0) "" else ",") + i.toString()
                counter++
            }
            rawQuery = rawQuery + ")"

            // Expenses reach a budget through budget_sections, and only expense rows whose active
            // value is 1 or 9 count; because that filter is in WHERE, a budget with no such
            // expense yields no row. Rows are grouped by year and month, so budgets that share
            // both merge into one summed row, and the newest month comes first.
            val query = ("SELECT monthly_budgets._id AS _id, SUM(expenses.amount) AS amount, monthly_budgets.year AS year, monthly_budgets.type AS type, monthly_budgets.month AS month" +
                    " FROM " + "monthly_budgets" +
                    " LEFT JOIN " + "budget_sections" +
                    " ON monthly_budgets._id" + "=budget_sections" + ".monthly_budget_id " +
                    " LEFT JOIN " + "expenses" +
                    " ON budget_sections._id" + "=expenses" + ".budget_section_id " +
                    " WHERE " + "expenses" + "." + "active" + " IN (" + 1 + ", " + 9 + ")" +
                    "   AND " + "monthly_budgets" + "." + "_id" + rawQuery +
                    "GROUP BY " + "monthly_budgets" + "." + "year" + ", " + "monthly_budgets" + "." + "month" +
                    " ORDER BY " + "monthly_budgets" + "." + "year" + " DESC, " + "monthly_budgets" + "." + "month" + " DESC ")
            // Logs the full SQL text on every load.
            Log.v("SqlDebug", query)
            // Each call opens a fresh helper; its cursors and databases are closed once the rows
            // have been read.
            c = sd!!.rawQuery(query, null)

            // The income query gets its own helper and readable database, closed separately after
            // its rows are read.
            sd2 = SaveMoneyDbHelper(appContext).readableDatabase
            var rawQuery2 = " IN ("
            var counter2 = 0
            for (i in months) {
                rawQuery2 = rawQuery2 + (if (counter2 == 0) "" else ",") + i.toString()
                counter2++
            }
            rawQuery2 = rawQuery2 + ")"

            // Unlike expenses, incomes join straight to monthly_budgets through monthly_budget_id,
            // with the same active filter, grouping and ordering.
            val query2 = ("SELECT monthly_budgets._id AS _id, SUM(incomes.amount) AS amount, monthly_budgets.type AS type, monthly_budgets.year AS year, monthly_budgets.month AS month" +
                    " FROM " + "monthly_budgets" +
                    " LEFT JOIN " + "incomes" +
                    " ON monthly_budgets._id" + "=incomes" + ".monthly_budget_id " +
                    " WHERE " + "incomes" + "." + "active" + " IN (" + 1 + ", " + 9 + ")" +
                    "  AND " + "monthly_budgets" + "." + "_id" + rawQuery2 +
                    "GROUP BY " + "monthly_budgets" + "." + "year" + ", " + "monthly_budgets" + "." + "month" +
                    " ORDER BY " + "monthly_budgets" + "." + "year" + " DESC, " + "monthly_budgets" + "." + "month" + " DESC ")
            Log.v("SqlDebug", query2)
            c2 = sd2!!.rawQuery(query2, null)
        } else {
            // Without a selection the same queries run unfiltered and LIMIT 6 keeps the six newest
            // year/month groups.
            sd = SaveMoneyDbHelper(appContext).readableDatabase

            val query = ("SELECT monthly_budgets._id AS _id, SUM(expenses.amount) AS amount, monthly_budgets.type AS type, monthly_budgets.year AS year, monthly_budgets.month AS month" +
                    " FROM " + "monthly_budgets" +
                    " LEFT JOIN " + "budget_sections" +
                    " ON monthly_budgets._id" + "=budget_sections" + ".monthly_budget_id " +
                    " LEFT JOIN " + "expenses" +
                    " ON budget_sections._id" + "=expenses" + ".budget_section_id " +
                    " WHERE " + "expenses" + "." + "active" + " IN (" + 1 + ", " + 9 + ")" +
                    " GROUP BY " + "monthly_budgets" + "." + "year" + ", " + "monthly_budgets" + "." + "month" +
                    " ORDER BY " + "monthly_budgets" + "." + "year" + " DESC, " + "monthly_budgets" + "." + "month" + " DESC " + "LIMIT " + 6)
            Log.v("SqlDebug", query)
            c = sd!!.rawQuery(query, null)

            sd2 = SaveMoneyDbHelper(appContext).readableDatabase
            val query2 = ("SELECT monthly_budgets._id AS _id, SUM(incomes.amount) AS amount, monthly_budgets.type AS type, monthly_budgets.year AS year, monthly_budgets.month AS month" +
                    " FROM " + "monthly_budgets" +
                    " LEFT JOIN " + "incomes" +
                    " ON monthly_budgets._id" + "=incomes" + ".monthly_budget_id " +
                    " WHERE " + "incomes" + "." + "active" + " IN (" + 1 + ", " + 9 + ")" +
                    " GROUP BY " + "monthly_budgets" + "." + "year" + ", " + "monthly_budgets" + "." + "month" +
                    " ORDER BY " + "monthly_budgets" + "." + "year" + " DESC, " + "monthly_budgets" + "." + "month" + " DESC " + "LIMIT " + 6)
            Log.v("SqlDebug", query2)
            c2 = sd2!!.rawQuery(query2, null)
        }

        var count: Int

        totalSpendingAmount = 0.0
        pieChartData = ArrayList()
        count = 0
        // Each row is one year/month group; it becomes one Category whose name is the formatted
        // period and whose budget is the summed amount, which the pie builder receives as one
        // slice.
        while (c.moveToNext()) {
            val month: Int = c.getInt(c.getColumnIndexOrThrow("month"))
            val year: Int = c.getInt(c.getColumnIndexOrThrow("year"))
            val amount: Double = c.getDouble(c.getColumnIndexOrThrow("amount"))

            val monthType = c.getInt(c.getColumnIndexOrThrow("type"))


            val item: Category = Category()

            item.name = formatMonth(monthType, month, year)

            item.budget = amount
            pieChartData.add(item)


            ++count
            totalSpendingAmount += amount
        }
        c.close()
        sd?.close()
        // With no rows, count is 0, so the average is taken as zero; the same holds for the
        // income average below.
        avgSpendingAmount = if (count > 0) totalSpendingAmount / count.toDouble() else 0.0
        totalSpending.setText(FormatUtils.formatAmount(totalSpendingAmount, locale))
        avgSpending.setText(FormatUtils.formatAmount(avgSpendingAmount, locale))


        totalEarningAmount = 0.0
        var pieChartData2: ArrayList<Category> = ArrayList()
        count = 0
        while (c2.moveToNext()) {
            Log.v("NumberHere", "Count 1")

            val month: Int = c2.getInt(c2.getColumnIndexOrThrow("month"))
            val year: Int = c2.getInt(c2.getColumnIndexOrThrow("year"))
            val amount: Double = c2.getDouble(c2.getColumnIndexOrThrow("amount"))

            val monthType = c2.getInt(c2.getColumnIndexOrThrow("type"))


            val item: Category = Category()

            item.name = formatMonth(monthType, month, year)

            item.budget = amount
            pieChartData2.add(item)

            count++
            totalEarningAmount += amount
        }
        c2.close()
        sd2?.close()
        // The income average follows the same rule as spending: the sum divided by the number of
        // grouped rows read.
        avgEarningAmount = if (count > 0) totalEarningAmount / count.toDouble() else 0.0
        totalEarning.setText(FormatUtils.formatAmount(totalEarningAmount, locale))
        avgEarning.setText(FormatUtils.formatAmount(avgEarningAmount, locale))


        // Compares averages, not totals: an average income of 500 against an average spending of
        // 350 gives 150, shown as a saving. 300 against 350 gives -50, shown as a debt of 50.
        val ratioLeft = avgEarningAmount - avgSpendingAmount
        // A difference of exactly zero fails this test and is reported through the debt message
        // with an amount of zero.
        if (ratioLeft > 0) {
            compliment.text = appContext!!.getString(R.string.average_saving).replace("[amount]", FormatUtils.formatAmount(ratioLeft, locale))
            compliment.setTextColor(Color.parseColor("#448AFF"))
        } else {
            // An average with no rows counts as zero, so this branch also runs when neither side
            // has rows.
            compliment.text = appContext!!.getString(R.string.average_debt).replace("[amount]", FormatUtils.formatAmount(-1.0 * ratioLeft, locale))
            compliment.setTextColor(Color.parseColor("#DC2300"))
        }

        // Each chart is rebuilt from its own Category list, and invalidate makes the chart redraw
        // with the new data.
        val set: TransactionPieBuilder = TransactionPieBuilder(appContext!!, pieChartData)
        pieChart.data = set.buildPieData()
        pieChart.invalidate()

        val set2: TransactionPieBuilder = TransactionPieBuilder(appContext!!, pieChartData2)
        pieChartIncomes.data = set2.buildPieData()
        pieChartIncomes.invalidate()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the text views are bound here; the two charts are looked up in onViewCreated, which
        // must run before loadChartData touches them.
        fragmentView = inflater.inflate(R.layout.fragment_piechart, container, false)
        totalEarning = fragmentView.findViewById(R.id.totalEarning)
        totalSpending = fragmentView.findViewById(R.id.totalSpending)
        avgEarning = fragmentView.findViewById(R.id.avgEarning)
        avgSpending = fragmentView.findViewById(R.id.avgSpending)
        compliment = fragmentView.findViewById(R.id.compliment)
        selectedMonthExpenditure = fragmentView.findViewById(R.id.selectedMonthExpenditure)
        selectedMonthIncome = fragmentView.findViewById(R.id.selectedMonthIncome)

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // themeSettings must be set before the locale line below and before loadChartData, since
        // both read its currency.
        themeSettings = AppPreferences(context)
        months = activity!!.resources.getStringArray(R.array.months_array)
        Typeface.SANS_SERIF
        val chartColorCodes = appContext!!.resources.getStringArray(R.array.chart_colors)
        locale = CurrencyUtils.toLocale(themeSettings.currency)

        // Each colour string is parsed by Color.parseColor, which throws IllegalArgumentException
        // for a string it cannot read.
        for (s in chartColorCodes) {
            colors.add(Color.parseColor(s))
        }

        pieChart = fragmentView.findViewById(R.id.pie_chart)
        pieChartIncomes = fragmentView.findViewById(R.id.pie_chart_incomes)

        fragmentView.findViewById<Button>(R.id.pick_month).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                monthDialog = AlertDialog.Builder(
                    activity
                )

                // Every tap starts from fresh lists and rereads active budgets, so the dialog
                // reflects the current database.
                pickedMonthIds = ArrayList()
                monthlyBudgetItems = ArrayList()
                val budgets: ArrayList<Budget> = MonthlyBudgetDao(appContext).listActiveBudgets()

                themeSettings = AppPreferences(appContext)

                for (it: Budget in budgets) {
                    monthlyBudgetItems.add(
                        NamedId().apply {
                            name = DateFormatter.getDisplayTimeText(it.toSummary(), appContext)
                            id = it.budgetId
                        }
                    )
                }

                // Fills the parallel label and tick arrays from the budget list; every item starts
                // unticked, so earlier choices are not shown again.
                monthYearAll = Array(monthlyBudgetItems.size) { "" }
                isMonthYearAll = BooleanArray(monthlyBudgetItems.size)

                var count = 0
                for (item in monthlyBudgetItems) {
                    monthYearAll[count] = item.name
                    isMonthYearAll[count] = false
                    count++
                }

                // Reset on each tap so positions ticked in an earlier dialog cannot leak into this
                // one.
                checkedMonthIds = ArrayList()
                monthDialog.setMultiChoiceItems(
                    monthYearAll,
                    isMonthYearAll
                ) { _, which, isChecked ->
                    // Track the positions of the months ticked in the dialog
                    if (isChecked) {
                        checkedMonthIds.add(which)
                    } else {
                        // Removes the position as a value, not as an index, so unticking drops
                        // exactly that entry and each position is held at most once.
                        checkedMonthIds.remove(which)
                    }
                }

                    .setPositiveButton(R.string.edit_budget_item_continue) { _, _ ->
                        pickedMonthIds.clear()
                        // Positions are mapped back to budget ids through monthlyBudgetItems, in
                        // the order they were ticked; the query's ORDER BY makes that order
                        // irrelevant to the chart.
                        for (index in checkedMonthIds) {
                            pickedMonthIds.add(monthlyBudgetItems[index].id.toInt())
                        }
                        loadChartData(pickedMonthIds.toIntArray())
                    }

                    .setNegativeButton(R.string.edit_budget_item_cancel) { dialog, _ -> dialog.dismiss() }
                monthDialog.show()
            }
        })

        stylePieChart(pieChart, appContext)
        // Tapping a spending slice shows "(amount) name" under the chart, and clearing the
        // selection empties that text.
        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Each slice's data object is expected to be the Category row that
                // TransactionPieBuilder was given; the value shown comes from the entry, the title from
                // that object.
                val transaction: Category = e?.data as Category
                selectedMonthExpenditure.setText("(" + FormatUtils.formatAmount(e!!.y.toDouble(), locale) + ") " + transaction.name)
            }

            override fun onNothingSelected() {
                selectedMonthExpenditure.text = ""
            }

        })

        stylePieChart(pieChartIncomes, appContext)
        // Mirrors the spending listener for the income chart, writing into selectedMonthIncome
        // instead.
        pieChartIncomes.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                val transaction: Category = e?.data as Category

                selectedMonthIncome.setText("(" + FormatUtils.formatAmount(e!!.y.toDouble(), locale) + ") " + transaction.name)
            }

            override fun onNothingSelected() {
                selectedMonthIncome.text = ""
            }

        })

        // Runs last, after views, settings and listeners are in place, and draws the newest six
        // months with no picker selection.
        loadChartData(null)
    }
}
