package app.cashflow

import android.util.Log
import androidx.lifecycle.Observer
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class PieChartObserver2(val owner: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val frag = owner as CashflowFragment
                val chart = frag.categoryPieChart
                // Granularity 0 selects the top-categories label; any other value selects the
                // subcategories label.
                val title = if (frag.viewModel.granularity.d()!! == 0)
                    frag.context!!.getString(R.string.label_top_categories)
                else
                    frag.context!!.getString(R.string.label_top_subcategories)
                chart.update(title, frag.budgetTitle, value as ArrayList<*>)
            }
            // else (the forecast list's rows): moved to app.forecast.ForecastListObserver
        }
    }
}
