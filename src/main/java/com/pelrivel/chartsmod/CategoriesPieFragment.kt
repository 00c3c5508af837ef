/*
 * Builds three pie charts for the recently opened budget: one slice per budget section holding the
 * sum of its expenses, one per active item holding the amounts of all section expenses whose
 * labelId matches it, and one per income payment. onCreateView must run first because it loads the
 * preferences and the locale that onViewCreated and showSelectedEntry read. Each chart's listener
 * passes the tapped entry to showSelectedEntry, which writes the formatted amount and name and
 * stores the id. ClickListener later reads that stored id to open a details activity.
 */
package com.pelrivel.chartsmod

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import app.util.AppUtils
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.ItemDao
import app.backup2.Budget2
import app.backup2.Category
import app.backup2.Payment
import app.format.FormatUtils
import app.settings.AppPreferences
import app.charts.stylePieChart
import app.chart2.TransactionPieBuilder
import app.navigation.BaseFragment
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.analyticscharts.ChartTnxActivity
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels.LabelDetailsActivity
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale

/**
 * The fields below are filled in two stages: the currency locale in onCreateView, and the charts,
 * texts and buttons in onViewCreated.
 */
class CategoriesPieFragment : BaseFragment() {

    private lateinit var rootView: View
    /**
     * Stays null until onCreateView derives it from the currency preference; showSelectedEntry
     * formats every amount with it.
     */
    private var locale: Locale? = null
    private lateinit var labelChart: PieChart
    private lateinit var incomeChart: PieChart
    private lateinit var categoryChart: PieChart
    private lateinit var labelSelectedText: TextView
    private lateinit var incomeSelectedText: TextView
    private lateinit var categorySelectedText: TextView
    private lateinit var categoryDetailsView: ImageView
    private lateinit var labelDetailsView: ImageView
    /**
     * Number of category slices, which sets the category chart's height.
     */
    private var itemCount: Int = 1
    /**
     * Id of the last tapped label slice; it stays 0 until a label is tapped, and ClickListener
     * flag 1 sends it.
     */
    private var selectedId: Long = 0
    /**
     * Id of the last tapped category slice; it stays 0 until a category is tapped, and
     * ClickListener flag 0 sends it.
     */
    private var selectedCategoryId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.fragment_categories_pie, container, false)

        val currentTypeface = Typeface.SANS_SERIF

        // onViewCreated reads recentlyOpenedAccountId from themeSettings, so this assignment must
        // come before it, which the fragment lifecycle guarantees.
        themeSettings = AppPreferences(appContext)
        val currencyCode = themeSettings.currency
        locale = CurrencyUtils.toLocale(currencyCode)

        return rootView
    }

    override fun getTitleText(): String {
        return "CategoryGraphFragment"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The when has only an else branch, so every menu item returns false here.
        return when (item.itemId) {
            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are looked up on rootView, the view that onCreateView returned, so it is the same
        // tree as the view parameter.
        categoryChart = rootView.findViewById<PieChart>(R.id.pie_chart)
        categorySelectedText = rootView.findViewById<TextView>(R.id.categorySelected)
        categoryDetailsView = rootView.findViewById<ImageView>(R.id.view_category_details)
        labelDetailsView = rootView.findViewById<ImageView>(R.id.view_label_details)

        // Flag 0 opens the category transactions screen with selectedCategoryId and flag 1 the
        // label details screen with selectedId; both read their id at click time.
        categoryDetailsView.setOnClickListener(ClickListener(0, this))
        labelDetailsView.setOnClickListener(ClickListener(1, this))


        stylePieChart(categoryChart, appContext)
        categoryChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "category")
            }

            override fun onNothingSelected() {}
        })


        // A budgetId of 0 skips the category and income blocks, so those two charts get empty
        // lists.
        val budgetId = themeSettings.recentlyOpenedAccountId.toInt()
        val db = BudgetSectionDao(requireContext())
        val cppickdb = ExpenseDao(requireContext())
        val chartTnxList = ArrayList<Category>()

        if (budgetId != 0) {
            val catList: List<Budget2> = db.listByBudget(budgetId, 0)
            for (category in catList) {
                val chartTnx = Category()
                chartTnx.id = category.id
                val pickRateId = chartTnx.id
                chartTnx.name = category.title

                chartTnx.kind = 124
                // The summed expenses of this section become the amount that showSelectedEntry
                // later displays for the slice.
                chartTnx.budget = cppickdb.sumByBudgetSection(pickRateId.toInt())

                chartTnxList.add(chartTnx)
            }
        }

        itemCount = chartTnxList.size
        // The chart grows by 100 for every three categories.
        categoryChart.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            600 + itemCount / 3 * 100
        )

        val pieData: PieData = TransactionPieBuilder(appContext, chartTnxList).buildPieData()
        categoryChart.data = pieData

        labelSelectedText = rootView.findViewById<TextView>(R.id.labelSelected)
        labelChart = rootView.findViewById<PieChart>(R.id.pie_chart_labels)

        stylePieChart(labelChart, appContext)
        labelChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "label")
            }

            override fun onNothingSelected() {}
        })

        val itemRepository = ItemDao(requireContext())
        val itemLst = itemRepository.getActiveExpenses()
        val labelTnxList = ArrayList<Category>()

        for (item in itemLst) {
            val labels = Category()
            labels.id = item.recordId
            labels.name = item.title
            labels.kind = 124
            // Each label starts at 0.0 so the loop below can add matching expense amounts to it.
            labels.budget = 0.0
            labelTnxList.add(labels)
        }


        val categReposi = BudgetSectionDao(requireContext())
        // The section list is read again here, and unlike the blocks above this read does not
        // check whether budgetId is 0.
        val cats: List<Budget2> = categReposi.listByBudget(budgetId, 0)
        val cherpickReposi = ExpenseDao(requireContext())

        // Sum the expenses of every category onto the label they belong to.
        for (category in cats) {
            val cherries = cherpickReposi.findByBudgetSection(category.id.toInt())
            for (cherry in cherries) {
                // Each expense is checked against every label, so the cost is expenses times
                // labels. For example, expenses of 10.0 and 5.5 with labelId 3 leave the label
                // with id 3 at 15.5. An expense that matches no label adds nothing, and if two
                // rows share an id, both receive the amount.
                for (t in labelTnxList.indices) {
                    if (cherry.labelId == labelTnxList[t].id.toInt()) labelTnxList[t].budget += cherry.amount
                }
            }
        }


        val labelPieData: PieData = TransactionPieBuilder(appContext, labelTnxList).buildPieData()
        labelChart.data = labelPieData

        incomeSelectedText = rootView.findViewById<TextView>(R.id.incomeSelected)
        incomeChart = rootView.findViewById<PieChart>(R.id.pie_chart_incomes)

        stylePieChart(incomeChart, appContext)
        incomeChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "income")
            }

            override fun onNothingSelected() {}
        })


        val iDB = IncomeRepository(requireContext())
        val incomeTnxList = ArrayList<Category>()
        if (budgetId != 0) {
            // The repository result is cast to ArrayList<Payment>, and each payment's amount goes
            // straight into the slice without summing.
            val cursor = iDB.getByMonthlyBudget(budgetId) as ArrayList<Payment>
            for (income in cursor) {
                val chartTnx = Category()
                chartTnx.id = income.id
                chartTnx.name = income.title
                chartTnx.kind = 124
                chartTnx.budget = income.amount
                incomeTnxList.add(chartTnx)
            }
        }

        val incomePieData: PieData = TransactionPieBuilder(appContext, incomeTnxList).buildPieData()
        incomeChart.data = incomePieData

        // A "view_report" event is sent each time the charts are built.
        FormatUtils.sendEvent("view_report", 110, appContext)
    }


    /**
     * Shows the amount and name of the tapped slice under its own chart. Only category and label
     * taps record their id and reveal the details button; income taps only update the text. The
     * string passed in must be one of the three handled names or the tap is ignored.
     */
    fun showSelectedEntry(e: Entry?, sourceTxnType: String) {
        // A null entry leaves the texts, the buttons and the stored ids unchanged.
        if (e == null) return

        Log.v("TraceLabel", " = " + e.data.toString())

        // The cast assumes every entry carries the Category row it was built from, which holds for
        // all three charts here since each is fed a Category list through TransactionPieBuilder.
        val data = e.data as Category
        val thisCurrencyAmount = AppUtils.formatCurrency(data.budget, locale)
        val category = data.name
        // For a budget of 12.5 and the name Food, the text is the formatted 12.5 in parentheses
        // followed by " Food".
        val thisValue = "($thisCurrencyAmount) $category"

        when (sourceTxnType) {
            "income" -> {
                incomeSelectedText.text = thisValue
            }
            "category" -> {
                categorySelectedText.text = thisValue
                categoryDetailsView.visibility = View.VISIBLE
                // Category selections keep their own id, so each details button opens the slice
                // last tapped on its own chart.
                selectedCategoryId = data.id
            }
            "label" -> {
                labelSelectedText.text = thisValue
                labelDetailsView.visibility = View.VISIBLE
                selectedId = data.id
            }
            else -> {
            }
        }
    }

    /**
     * The fragment is held as Any and cast back on every click, so passing any other object throws
     * a ClassCastException at click time. Because this is a nested class, it can read the
     * fragment's private id fields.
     */
    internal class ClickListener(
        private val flag: Int,
        private val context: Any
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            var intent: Intent

            when (flag) {
                0 -> {
                    val filters = Bundle()
                    // ChartTnxActivity gets only the "id" extra.
                    filters.putLong("id", (context as CategoriesPieFragment).selectedCategoryId)

                    intent = Intent((context as CategoriesPieFragment).requireActivity(), ChartTnxActivity::class.java)
                    intent.putExtras(filters)
                    (context as CategoriesPieFragment).startActivity(intent)
                }
                1 -> {
                    val filters = Bundle()
                    filters.putLong("id", (context as CategoriesPieFragment).selectedId)
                    // LabelDetailsActivity gets both startDate and endDate as 0 alongside the
                    // label id.
                    filters.putInt("startDate", 0)
                    filters.putInt("endDate", 0)

                    intent = Intent((context as CategoriesPieFragment).requireActivity(), LabelDetailsActivity::class.java)
                    intent.putExtras(filters)
                    (context as CategoriesPieFragment).startActivity(intent)
                }
                else -> {
                }
            }
        }
    }
}
