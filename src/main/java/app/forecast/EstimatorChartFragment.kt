/*
 * Turns the forecast day list from the activity-scoped ForecastViewModel into two bar charts. The
 * primary chart plots each day's balance and the secondary chart plots each day's income minus
 * expenses. onCreate loads AppPreferences. onViewCreated binds both charts and observes
 * forecastDayList. Each new list is converted by toChartEntries and handed to the charts through
 * ChartDataBuilder.
 */
package app.forecast

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChart
import app.navigation.BaseFragment
import app.format.DateFormatter
import app.util.ValueUtils
import app.chartdata.ChartDataBuilder
import com.welrotor.diamondcoming.isavemoney.R
import app.settings.AppPreferences
import app.chart.ChartEntry

class EstimatorChartFragment : BaseFragment() {

    lateinit var barChartPrimary: WidgetBarChart
    lateinit var barChartSecondary: WidgetBarChart
    lateinit var myPreferences: AppPreferences

    lateinit var chartEntries: ArrayList<ChartEntry>
    lateinit var secondaryChartEntries: ArrayList<ChartEntry>

    private val viewModel: ForecastViewModel by activityViewModels()

    override fun getTitleText(): String {
        return "estimatorChart"
    }

    /**
     * Keeps only days with viewType 1, in list order. forecastType 0 plots the balance and any
     * other value plots the net amount: incomeSum 120 and expenseSum 45 give 75. Labels and
     * timestamps use seconds (millis / 1000) and the date format from myPreferences, so onCreate
     * must have run before this is called.
     */
    fun toChartEntries(forecastType:Int, fcstDays: ArrayList<DailyEntry>): ArrayList<ChartEntry> {
        val chartEntries = ArrayList<ChartEntry>()

        for (fcstDay in fcstDays) {
            if (fcstDay.viewType == 1) {
                var amount = fcstDay.incomeSum - fcstDay.expenseSum
                if (forecastType == 0){
                    amount = fcstDay.balance
                }

                val label = DateFormatter.format(fcstDay.millis / 1000, myPreferences.dateFormat)

                val entry = ChartEntry(label, amount)
                // 10) Recupera la label già formattata
                entry.dateLabel = DateFormatter.format(fcstDay.millis / 1000, myPreferences.dateFormat)
                // 11) Salva anche il timestamp
                entry.timestamp = fcstDay.millis / 1000
                Log.v("estimatorChart", "(${fcstDay.millis}) $label -> ${entry.value}")
                chartEntries.add(entry)
            }

        }

        return chartEntries
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before any chart entry is built, because toChartEntries reads the date
        // format from it.
        myPreferences = AppPreferences(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_estimator_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // start chart code
        val days: Array<String> = resources.getStringArray(R.array.days_entries)

        val START_VALUE = ValueUtils.parseDoubleSafe(myPreferences.currency)

        val typeFace = Typeface.SANS_SERIF

        barChartPrimary = view.findViewById(R.id.barChart_primary)
        barChartSecondary = view.findViewById(R.id.barChart_secondary)

        // The observer is tied to the view lifecycle, so it stops when this view is destroyed
        // and rebuilds both entry lists on every new forecast day list.
        activity?.let { it ->
            viewModel.forecastDayList.observe(viewLifecycleOwner) { forecastDays ->
                // Build the entries of both charts from the forecast days
                chartEntries = toChartEntries(0, ArrayList(forecastDays))
                secondaryChartEntries = toChartEntries(1, ArrayList(forecastDays))
                // The primary chart gets the balance series (type 0) and the secondary chart gets
                // the net series (type 1).
                barChartPrimary.setChartData(ChartDataBuilder.build(requireContext(), chartEntries))
                barChartSecondary.setChartData(ChartDataBuilder.build(requireContext(), secondaryChartEntries))
            }
        }
    }

}
