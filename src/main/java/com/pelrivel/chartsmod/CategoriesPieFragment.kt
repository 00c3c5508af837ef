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
import com.pelrivel.common.AppUtils
import com.pelrivel.datamodule.database.CategoryRepository
import com.pelrivel.datamodule.database.CherryPickRepository
import com.pelrivel.datamodule.database.IncomeDao
import com.pelrivel.datamodule.database.ItemRepository
import com.pelrivel.datamodule.domaines.Category
import com.pelrivel.datamodule.domaines.Transaction
import com.pelrivel.datamodule.preferences.AppPreferences
import com.pelrivel.graphs.pie.PieChartStyler
import com.pelrivel.graphs.pie.data.PieDataBuilder
import com.pelrivel.ismbasescreens.base.BaseFragment
import com.pelrivel.sharedfeatures.labels.LabelDetailsActivity
import com.pelrivel.utils.locale.LocaleHelper
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale

class CategoriesPieFragment : BaseFragment() {

    private lateinit var rootView: View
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
     * Starts at 1 but is overwritten with the category count before it is used for sizing.
     */
    private var itemCount: Int = 1
    private var selectedId: Long = 0

    override fun R(savedInstanceState: Bundle?) {
        super.R(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.fragment_categories_pie, container, false)

        val currentTypeface = Typeface.SANS_SERIF

        // Preferences are created here because onViewCreated reads the budget id from them and
        // runs after this.
        appPreferences = AppPreferences(appContext)
        val currencyCode = appPreferences!!.getCurrencyCode()
        // The locale follows the stored currency code so selected amounts are formatted in that
        // currency.
        locale = LocaleHelper.getLocale(currencyCode)

        return rootView
    }

    override fun getScreenName(): String? {
        return "CategoryGraphFragment"
    }

    override fun e0(item: MenuItem): Boolean {
        return when (item.itemId) {
            else -> {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        categoryChart = rootView.findViewById<View>(R.id.pie_chart) as PieChart
        categorySelectedText = rootView.findViewById<View>(R.id.categorySelected) as TextView
        categoryDetailsView = rootView.findViewById<View>(R.id.view_category_details) as ImageView
        labelDetailsView = rootView.findViewById<View>(R.id.view_label_details) as ImageView

        // Flag 0 opens the category transactions screen and flag 1 the label details screen; both
        // read selectedId at click time.
        categoryDetailsView.setOnClickListener(ClickListener(0, this))
        labelDetailsView.setOnClickListener(ClickListener(1, this))


        // applyStyle returns the chart to keep using; a null return would fail here at once.
        categoryChart = PieChartStyler.applyStyle(categoryChart, appContext)!!
        categoryChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "category")
            }

            override fun onNothingSelected() {}
        })


        val budgetId = appPreferences!!.getBudgetId().toInt()
        val db = CategoryRepository(o())
        val cppickdb = CherryPickRepository(o())
        val chartTnxList = ArrayList<Transaction>()

        // A budget id of 0 means no budget is selected; the category and income lists are left
        // empty instead of querying with it.
        if (budgetId != 0) {
            val catList: List<Category> = db.getByMonthlyBudget(budgetId, 0)
            for (category in catList) {
                val chartTnx = Transaction()
                chartTnx.id = category.id
                val pickRateId = chartTnx.id
                chartTnx.description = category.name

                // All three charts tag their entries with the same type 124.
                chartTnx.type = 124
                // The slice size is the category's cherry-pick total, not a stored budget amount.
                chartTnx.amount = cppickdb.getTotalByCategory(pickRateId.toInt())

                chartTnxList.add(chartTnx)
            }
        }

        // Integer division makes the height grow in steps: 0–2 categories give 600, 3–5 give 700,
        // 7 give 800. With no budget the list is empty and the chart stays at 600.
        itemCount = chartTnxList.size
        // The chart grows by 100 for every three categories.
        categoryChart.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            600 + itemCount / 3 * 100
        )

        val pieData: PieData = PieDataBuilder(appContext, chartTnxList, "").build()
        categoryChart.data = pieData

        labelSelectedText = rootView.findViewById<View>(R.id.labelSelected) as TextView
        labelChart = rootView.findViewById<View>(R.id.pie_chart_labels) as PieChart

        labelChart = PieChartStyler.applyStyle(labelChart, appContext)!!
        labelChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "label")
            }

            override fun onNothingSelected() {}
        })

        val itemRepository = ItemRepository(o())
        val itemLst = itemRepository.items
        val labelTnxList = ArrayList<Transaction>()

        for (item in itemLst) {
            val labels = Transaction()
            labels.id = item.id
            labels.description = item.name
            labels.type = 124
            labels.amount = 0.0
            labelTnxList.add(labels)
        }


        val categReposi = CategoryRepository(o())
        // Unlike the category chart, this query runs even when budgetId is 0.
        val cats: List<Category> = categReposi.getByMonthlyBudget(budgetId, 0)
        val cherpickReposi = CherryPickRepository(o())

        // Sum the expenses of every category onto the label they belong to.
        for (category in cats) {
            val cherries = cherpickReposi.getByCategory(category.id.toInt())
            for (cherry in cherries) {
                for (t in labelTnxList.indices) {
                    // Only the first label with a matching id matters in practice, but a duplicate
                    // id in the list would receive the same amount twice.
                    if (cherry.itemId == labelTnxList[t].id.toInt()) labelTnxList[t].amount += cherry.amount
                }
            }
        }


        val labelPieData: PieData = PieDataBuilder(appContext, labelTnxList, "").build()
        labelChart.data = labelPieData

        incomeSelectedText = rootView.findViewById<View>(R.id.incomeSelected) as TextView
        incomeChart = rootView.findViewById<View>(R.id.pie_chart_incomes) as PieChart

        incomeChart = PieChartStyler.applyStyle(incomeChart, appContext)!!
        incomeChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                showSelectedEntry(e, "income")
            }

            override fun onNothingSelected() {}
        })


        val iDB = IncomeDao(o())
        val incomeTnxList = ArrayList<Transaction>()
        if (budgetId != 0) {
            val cursor = iDB.getByMonthlyBudget(budgetId)
            for (income in cursor) {
                val chartTnx = Transaction()
                chartTnx.id = income.id
                chartTnx.description = income.description
                chartTnx.type = 124
                chartTnx.amount = income.amount
                incomeTnxList.add(chartTnx)
            }
        }

        val incomePieData: PieData = PieDataBuilder(appContext, incomeTnxList, "").build()
        incomeChart.data = incomePieData

        AppUtils.logEvent("view_report", 110, appContext)
    }


    /**
     * Shows the amount and name of the tapped slice under its own chart. Only category and label
     * taps record selectedId and reveal the details button; income taps only update the text. The
     * string passed in must be one of the three handled names or the tap is ignored.
     */
    fun showSelectedEntry(e: Entry?, sourceTxnType: String) {
        if (e == null) return

        Log.v("TraceLabel", " = " + e.data.toString())

        // The cast assumes every entry carries the Transaction it was built from, which holds for
        // all three charts here since each is fed a Transaction list through PieDataBuilder.
        val data = e.data as Transaction
        val thisCurrencyAmount = AppUtils.formatCurrency(data.amount, locale)
        val category = data.description
        val thisValue = "($thisCurrencyAmount) $category"

        when (sourceTxnType) {
            "income" -> {
                incomeSelectedText.text = thisValue
            }
            "category" -> {
                categorySelectedText.text = thisValue
                categoryDetailsView.visibility = View.VISIBLE
                // Category and label selections share one selectedId, so the details buttons open
                // whichever of the two was tapped last, whatever button is pressed.
                selectedId = data.id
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
     * The context must be a CategoriesPieFragment; any other object makes onClick throw on the
     * cast.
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
                    filters.putLong("id", (context as CategoriesPieFragment).selectedId)

                    intent = Intent((context as CategoriesPieFragment).l(), ChartTnxActivity::class.java)
                    intent.putExtras(filters)
                    (context as CategoriesPieFragment).startActivity(intent)
                }
                1 -> {
                    val filters = Bundle()
                    filters.putLong("id", (context as CategoriesPieFragment).selectedId)
                    // Zero start and end dates are passed for the label details screen as a fixed
                    // pair.
                    filters.putInt("startDate", 0)
                    filters.putInt("endDate", 0)

                    intent = Intent((context as CategoriesPieFragment).l(), LabelDetailsActivity::class.java)
                    intent.putExtras(filters)
                    (context as CategoriesPieFragment).startActivity(intent)
                }
                else -> {
                }
            }
        }
    }
}
