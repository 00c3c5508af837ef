/*
 * Shows a forecast as a list of days in a RecyclerView and lets the user page through it one
 * period at a time. On view creation it reads the forecast start date, step count and period unit
 * (days, weeks or months, months by default) from preferences, works out the first visible range
 * into startDate and endDate, attaches two activity-scoped LiveData observers and asks the shared
 * view model to build the forecast days. The previous and next buttons move that range back or
 * forward by the same step and unit, then rebuild. onDestroy detaches the observers again.
 */
package app.forecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.history.ForecastAdapter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import swipe.BudgetItem
import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.ArrayList
import java.util.Calendar

class EstimatorTransactionsFragment : BaseFragment() {


    var recyclerView: RecyclerView? = null
    lateinit var actionButton: Button
    lateinit var previousButton: ImageButton
    lateinit var nextButton: ImageButton
    /**
     * Created in onViewCreated over an empty list, so it stays null if the layout has no
     * rvTransactions view.
     */
    var adapter: ForecastAdapter? = null
    var eventsByDate: Map<Long, DailyEntry>? = null
    /**
     * The visible range: start and end are both inclusive days. Both are set in onViewCreated, so
     * shiftRange must not run before the view exists.
     */
    lateinit var startDate : Calendar
    lateinit var endDate : Calendar
    /**
     * Scoped to the activity, so every fragment of that activity shares the same forecast data.
     */
    val viewModel: ForecastViewModel by activityViewModels()
    lateinit var settings: AppPreferences
    /**
     * Lazy, so each fragment keeps one instance of each observer. The same objects are passed to
     * observe and later to removeObserver, which is what lets the removal match.
     */
    private val rangeObserver by lazy { ForecastRangeObserver(this) }
    private val listObserver by lazy { ForecastListObserver(this) }
    override fun getTitleText(): String {
        return "EstimatorTransactions"
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.estimatortanactions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the range is worked out below and before any button click, since both
        // read preferences through it.
        settings = AppPreferences(context)
        recyclerView = view.findViewById(R.id.rvTransactions)
        val headerView = view.findViewById<RelativeLayout>(R.id.mltTitle)
        actionButton = view.findViewById(R.id.tvTitleTransactions)
        previousButton = view.findViewById(R.id.previousButton)
         nextButton = view.findViewById(R.id.nextButton)
        val bLayout = view.findViewById<ConstraintLayout>(R.id.buttonsLayout)
        previousButton.setOnClickListener { shiftRange(-1) }
        nextButton.setOnClickListener { shiftRange(1) }
        recyclerView?.let { rv ->
            val balanceHistoryList = ArrayList<Calendar>()
            rv.setHasFixedSize(true)
            rv.layoutManager = LinearLayoutManager(context)
            adapter = ForecastAdapter(context, balanceHistoryList)
            rv.adapter = adapter
            // The swipe helper serves as both the touch listener and a scroll listener. Its scroll
            // listener is cast to RecyclerView.OnScrollListener, which throws if it is any other
            // type.
            val itemAttacher = BudgetItem(rv)
            val itemTouchHelper = SwipeTouchHelper(itemAttacher, ForecastItemCallback(this))
            rv.setOnTouchListener(itemTouchHelper)
            rv.addOnScrollListener(itemTouchHelper.getScrollListener() as RecyclerView.OnScrollListener)
            rv.addOnItemTouchListener(
                ItemTouchListener(
                    context, ForecastDayClickListener(this)
                )
            )
        }

        val dateHistoryList = ArrayList<Calendar>()

        val callCalendarStart: Calendar = Calendar.getInstance()
        val callCalendarEnd: Calendar = Calendar.getInstance()
        // The range starts at the start of the day holding the configured forecast start date. The
        // end begins as a copy of it and is then pushed forward by one step.
        callCalendarStart.setTimeInMillis(ValueUtils.startOfDay(settings.fcstStartDate))
        callCalendarEnd.setTimeInMillis(callCalendarStart.timeInMillis)
        // Number of units per page, default 1. The frequency below picks the unit: 0 days, 1
        // weeks, 2 months, with months as the default. Any other value leaves the end equal to the
        // start.
        val fcst_step = settings.preferences.getInt("pref_PREF_fcst_step", 1)
        when (settings.preferences.getInt(
            "pref_PREF_fequency",
            2
        )) {
            // days
            0 -> callCalendarEnd.add(
                Calendar.DATE,
                fcst_step
            )
            // weeks
            1 -> callCalendarEnd.timeInMillis =
                ValueUtils.addSaturdays(fcst_step, callCalendarEnd.timeInMillis)

            // months
            2 -> {
                // Each pass moves one day forward and then to the last day of that month. Start 15
                // Jan with step 2 gives 16 Jan→31 Jan, then 1 Feb→28 or 29 Feb. A start on 31 Jan
                // with step 1 ends at the end of February.
                var callendarValue = callCalendarEnd.timeInMillis
                var CheckValue: Calendar = Calendar.getInstance()
                CheckValue.setTimeInMillis(callendarValue)
                var fcstMonth = fcst_step
                while (fcstMonth > 0) {
                    CheckValue.add(Calendar.DATE,1)
                    CheckValue.set(
                        Calendar.DAY_OF_MONTH,
                        CheckValue.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                    fcstMonth = fcstMonth - 1
                }
                callCalendarEnd.setTimeInMillis(CheckValue.timeInMillis)
            }
        }
        // The copies below make startDate and endDate separate Calendar objects, so later shifts
        // never change the ones kept in this list.
        dateHistoryList.add(callCalendarStart)
        dateHistoryList.add(callCalendarEnd)
        val rangeStart = dateHistoryList.get(0)
        val rangeEnd = dateHistoryList.get(1)
        startDate = Calendar.getInstance()
        endDate = Calendar.getInstance()
        startDate.setTimeInMillis((rangeStart).timeInMillis)
        endDate.setTimeInMillis((rangeEnd).getTimeInMillis())

        // The observers are bound to the activity lifecycle, so the days are still worked out
        // while another tab shows; a new view observes the same pair again, which adds none.
        activity?.let {
            viewModel.dailyForecastMap.observe(it, rangeObserver)
            viewModel.forecastDayList.observe(it, listObserver)
        }
        // Runs after the observers are attached, so the first result of the build has somewhere to
        // go.
        updateForecast()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observers were registered on the activity, not on this fragment's view, so they
        // would outlive the fragment unless removed here.
        viewModel.dailyForecastMap.removeObserver(rangeObserver)
        viewModel.forecastDayList.removeObserver(listObserver)
    }

    /**
     * direction -1 pages back and 1 pages forward. Any other value skips both branches but still
     * clamps the start and rebuilds.
     */
    fun shiftRange(direction: Int) {
        if (direction == -1) {
            // A range that already starts on or before the configured start cannot go further
            // back. A toast is shown and nothing changes.
            if (startDate.getTimeInMillis() <= settings.fcstStartDate) {
                Toast.makeText(
                    context,
                    getString(R.string.toast_error_forecast_start),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        val fcstStep = settings.preferences.getInt("pref_PREF_fcst_step", 1)
        val unitPeriod =  settings.preferences.getInt(
            "pref_PREF_fequency",
            2
        )
        when (direction) {
            -1 -> {
                // Paging back makes the new end the day before the old start. The new start is
                // then counted back from that end.
                endDate.setTimeInMillis(startDate.getTimeInMillis())
                endDate.add(Calendar.DATE,-1)
                startDate.setTimeInMillis((endDate).getTimeInMillis())
                when (unitPeriod) {
                    // days
                    0 -> startDate.add(
                        Calendar.DATE,
                        fcstStep * -1
                    )

                    // weeks
                    1 -> {

                        // Each pass steps back one day and then walks back to a Sunday. From a
                        // Saturday end with step 1: Friday, then back to the Sunday six days
                        // before the end. This gives a Sunday to Saturday week.
                        var CheckStart = startDate.getTimeInMillis()
                        var CheckStartC: Calendar = Calendar.getInstance()
                        CheckStartC.setTimeInMillis(CheckStart)

                        var fcstWeeks = fcstStep
                        while (fcstWeeks > 0) {
                            CheckStartC.add(Calendar.DATE,-1)
                            while (CheckStartC.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                CheckStartC.add(Calendar.DATE,-1)
                            }
                            fcstWeeks = fcstWeeks - 1
                        }

                        startDate.setTimeInMillis(CheckStartC.getTimeInMillis())
                    }

                    // months
                    2 -> {
                        // Each pass steps back one day and then goes to the first day of that
                        // month. From an end on 28 Feb with step 2: 27 Feb→1 Feb, then 31 Jan→1
                        // Jan.
                        var CheckStart = startDate.getTimeInMillis()
                        var CheckStartC: Calendar = Calendar.getInstance()
                        CheckStartC.setTimeInMillis(CheckStart)
                        var fcstMonths = fcstStep
                        while (fcstMonths > 0) {
                            CheckStartC.add(Calendar.DATE,-1)
                            CheckStartC.set(
                                Calendar.DAY_OF_MONTH,
                                CheckStartC.getActualMinimum(Calendar.DAY_OF_MONTH)
                            )
                            fcstMonths = fcstMonths - 1
                        }

                        (startDate).timeInMillis = CheckStartC.timeInMillis
                    }
                }
            }

            1 -> {
                // Paging forward makes the new start the day after the old end. The end is then
                // counted forward from it, the same way the first range was built.
                startDate.setTimeInMillis(endDate.getTimeInMillis())
                startDate.add(Calendar.DATE,1)
                endDate.setTimeInMillis(startDate.getTimeInMillis())

                when (unitPeriod) {
                    // days
                    0 -> endDate.add(
                        Calendar.DATE,
                        fcstStep
                    )

                    // weeks
                    1 -> endDate.setTimeInMillis(
                        ValueUtils.addSaturdays(fcstStep, endDate.getTimeInMillis())
                    )

                    // months
                    2 -> {
                        // The same month stepping as in onViewCreated. From a start on 1 Mar with
                        // step 1, 2 Mar→31 Mar.
                        var CheckEnd = endDate.getTimeInMillis()
                        var CheckEndC: Calendar = Calendar.getInstance()
                        CheckEndC.setTimeInMillis(CheckEnd)
                        var fcstMonths = fcstStep
                        while (fcstMonths > 0) {
                            CheckEndC.add(Calendar.DATE,1)
                            CheckEndC.set(
                                Calendar.DAY_OF_MONTH,
                                CheckEndC.getActualMaximum(Calendar.DAY_OF_MONTH)
                            )
                            fcstMonths = fcstMonths - 1
                        }
                        endDate.setTimeInMillis(CheckEndC.getTimeInMillis())
                    }
                }
            }
        }
        // never start before the configured forecast start date
        if (startDate.getTimeInMillis() < settings.fcstStartDate) {
            // Only a backward page can land here. The end is left as it is, so the first page
            // becomes shorter than a full step.
            startDate.setTimeInMillis(settings.fcstStartDate)
        }
        updateForecast()
    }

    /**
     * Does nothing while the fragment has no context. Both inclusion flags default to false.
     * startDate and endDate are not among the arguments passed to the view model.
     */
    fun updateForecast() {
        context?.let {
            viewModel.buildForecastDays(
                it,
                settings.fcstStartDate,
                settings.preferences.getBoolean(
                    "pref_PREF_fcst_include_current_tnx",
                    false
                ),
                settings.preferences.getBoolean(
                    "pref_PREF_fcst_include_recurring_tnx",
                    false
                )
            )
        }
    }
}
