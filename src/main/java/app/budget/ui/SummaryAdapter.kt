/*
 * Feeds a single summary row to a RecyclerView. The caller sets the range, totals, chart points
 * and mode on the adapter's mutable fields, and each bind reads their current values.
 * onBindViewHolder turns rangeIndex into a localized button label and passes everything to the
 * holder's populateData. populateData wires the four click listeners, chooses which of two layouts
 * is visible, computes the spent percentage and progress arc, formats the amounts and pushes the
 * points to the chart.
 */
package app.budget.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.backup2.Category
import app.format.AmountFormatter
import app.settings.AppPreferences

import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChartWithSelector
import com.pelrivel.utilscommun.views.BalanceProgressView

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

class SummaryAdapter constructor(
    val context: Context,
    val locale: Locale,
    val rangeListener: SummaryRangeListener,
    val modeListener: SummaryModeListener,
    val moveBackListener: SummaryShiftListener,
    val moveForwardListener: SummaryShiftListener
) : RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder>() {
    /**
     * Built once from the context in init and handed to every bind, where its decimal setting
     * controls how amounts are formatted.
     */
    val myPreferences: AppPreferences
    /**
     * Shown in the title text view; the range button gets the label derived from rangeIndex
     * instead.
     */
    var rangeLabel: String = ""

    var startMillis = 0L
    var endMillis = 0L

    var dataPlot = ArrayList<Category>()
    var chartValue = 0.0
    /**
     * Values 0 to 7 pick a specific range label, and any other value falls back to the default
     * label.
     */
    var rangeIndex = 0
    /**
     * When true the balance layout is shown and the list layout is hidden; when false it is the
     * reverse.
     */
    var listMode = false
    var total = 0.0
    var spent = 0.0
    var animated = true

    // Constructor
    init {
        myPreferences = AppPreferences(context)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.budget_summary_item_layout, parent, false)


        // Create a View Holder with the callback listeners
        return SummaryViewHolder(
            v,
            rangeListener,
            modeListener,
            moveBackListener,
            moveForwardListener
        )
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        val dateRangeDisplay = rangeLabel


        var temp = ""

        // For example rangeIndex 2 yields the yearly label, while 9 or -1 yields the default
        // label.
        temp = when (rangeIndex) {
            0 -> context.getString(R.string.budget_date_range_monthly)
            1 -> context.getString(R.string.budget_date_range_quarterly)
            2 -> context.getString(R.string.budget_date_range_yearly)
            3 -> context.getString(R.string.budget_date_range_fixed)
            4 -> context.getString(R.string.budget_date_range_full)

            5 -> context.getString(R.string.budget_from_calendar)
            6 -> context.getString(R.string.budget_to_calendar)
            7 -> context.getString(R.string.budget_period)
            else -> context.getString(R.string.budget_date_range_default)
        }
        // Trims spaces and control characters from both ends
        val textToCheck: String = temp.trim { it <= ' ' }

        holder.populateData(
            dateRangeDisplay,
            textToCheck, listMode, total, spent, dataPlot, startMillis, endMillis,
            chartValue, animated, locale, myPreferences
        )
    }

    override fun getItemCount(): Int {
        // Always one row, so the position argument is never read when binding.
        return 1
    }

    /**
     * View holder of the summary row with its click callbacks
     */
    class SummaryViewHolder(
        itemView: View,
        val onRangeClick: SummaryRangeListener,
        val onModeClick: SummaryModeListener,
        val onMoveBackClick: SummaryShiftListener,
        val onMoveForwardClick: SummaryShiftListener
    ) :
        RecyclerView.ViewHolder(itemView) {
        // rows and date buttons
        val rangeButton: Button = itemView.findViewById(R.id.summaryItemDateButton)

        /**
         * Declared nullable, but populateData dereferences it with !!, so the layout must provide
         * this view or binding throws.
         */
        val modeButton: ImageButton? = itemView.findViewById(R.id.summaryItemToggle)
        val moveBackButton: ImageButton = itemView.findViewById(R.id.summaryItemMoveBackward)

        val moveForwardButton: ImageButton = itemView.findViewById(R.id.summaryItemMoveForward)
        val rangeText: TextView = itemView.findViewById(R.id.summaryItemTitle)

        val balanceLayout: RelativeLayout = itemView.findViewById(R.id.summaryItemBalanceLayout)
        /**
         * May be absent from the layout; the progress values and the percent text are only set
         * when it is present.
         */
        val progressView: BalanceProgressView? = itemView.findViewById(R.id.balanceProgressView)
        val totalText: TextView = itemView.findViewById(R.id.summaryItemTotal)

        val spentText: TextView = itemView.findViewById(R.id.summaryItemSpent)
        val percentText: TextView = itemView.findViewById(R.id.summaryItemPercent)
        val chartView: WidgetLineChartWithSelector = itemView.findViewById(R.id.summaryItemChart)
        val listLayout: LinearLayout = itemView.findViewById(R.id.summaryItemTotalLayout)

        fun populateData(
            dateRangeDisplay: String, dateRange: String, listMode: Boolean, total: Double, spent: Double,
            dataPlot: ArrayList<Category>, startMillis: Long, endMillis: Long,
            chartValue: Double, animated: Boolean, locale: Locale, myPreferences: AppPreferences
        ) {
            // Set texts
            rangeText.text = dateRangeDisplay
            rangeButton.text = dateRange

            // Click listeners
            rangeButton.setOnClickListener(onRangeClick)
            moveForwardButton.setOnClickListener(onMoveForwardClick)
            modeButton!!.setOnClickListener(onModeClick)
            moveBackButton.setOnClickListener(onMoveBackClick)

            // Show the balance layout or the list layout depending on the mode
            if (listMode) {
                balanceLayout.visibility = View.VISIBLE
                listLayout.visibility = View.GONE
            } else {
                balanceLayout.visibility = View.GONE
                listLayout.visibility = View.VISIBLE
            }

            // Stays 0 when spent or total is zero, which shows 0.0%. Otherwise it is spent as a
            // percentage of total, so 50 of 200 gives 25.0.
            var ratio = 0.0

            // Calc ratio
            if (spent != 0.0 && total != 0.0) {
                ratio = (spent / total) * 100
            }

            // The pattern keeps one fractional digit and at least one integer digit, using the
            // default locale's symbols, so 12.345 prints as 12.3.
            val df: NumberFormat = DecimalFormat("0.0")

            // The arc angle is the spent share of a full circle. For example, 50 of 200 gives 90
            // degrees, and 300 of 200 gives 540, which the check below caps at 360.
            var sweep = (360 * spent / total).toFloat()

            if (sweep > 360) {
                sweep = 360f
            }

            // Set progress
            if (progressView != null) {
                // The second argument becomes true once spending passes 100 percent of the total,
                // while the arc itself stays capped at 360.
                progressView!!.setProgressValues(df.format(ratio) + "%", ratio > 100, false, sweep)
                percentText.setText(df.format(ratio) + "%")
            }

            // Format the amounts for the locale
            val totalStr =
                AmountFormatter.format(total, locale, myPreferences.isDisplayDecimal)
            // Both amounts use the adapter's locale and the stored decimal-display preference.
            totalText.text = totalStr

            val spentStr =
                AmountFormatter.format(spent, locale, myPreferences.isDisplayDecimal)
            spentText.text = spentStr

            // The chart gets the locale, the chart value, the points and the range bounds, with
            // the animated flag passed through as set on the adapter.
            chartView.updateData(
                locale,
                chartValue,
                dataPlot,
                startMillis,
                endMillis,
                animated
            )
        }
    }
}
