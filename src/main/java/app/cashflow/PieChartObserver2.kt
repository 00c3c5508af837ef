package app.cashflow

import android.util.Log
import androidx.lifecycle.Observer
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.R

class PieChartObserver2(val owner: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow category pie): moved to app.cashflow.PieUpdateObserver
            // else (the forecast list's rows): moved to app.forecast.ForecastListObserver
        }
    }
}
