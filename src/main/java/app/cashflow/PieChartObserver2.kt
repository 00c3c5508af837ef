package app.cashflow

import android.util.Log
import androidx.lifecycle.Observer
import app.navigation.BaseFragment
import app.forecast.EstimatorTransactionsFragment
import com.welrotor.diamondcoming.isavemoney.R

class PieChartObserver2(val owner: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow category pie): moved to app.cashflow.PieUpdateObserver
            else -> {
                val data = value as List<*>
                Log.v("EstimatorTransactions", "Sorted data size: ${data.size}")
                val adapter = (owner as EstimatorTransactionsFragment).adapter!!
                // Requires an ArrayList; any other List type throws here.
                adapter.items = data as ArrayList<*>
                // Full refresh, because the whole list is replaced at once.
                adapter.notifyDataSetChanged()
            }
        }
    }
}
