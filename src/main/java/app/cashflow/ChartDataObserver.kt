package app.cashflow

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.format.DateFormatter
import app.help.HelpArticleFragment
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar
import java.util.TreeMap

class ChartDataObserver(val owner: Fragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // 0 (the cashflow expense pie): moved to app.cashflow.PieUpdateObserver
            // 1 (the forecast list's days): moved to app.forecast.ForecastRangeObserver
            // else (the help articles): moved to app.help.ArticleListObserver
        }
    }
}
