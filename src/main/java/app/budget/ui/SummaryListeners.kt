package app.budget.ui

import android.content.Intent
import android.view.View
import com.welrotor.diamondcoming.isavemoney.supports.DatePrefActivity
import org.json.JSONObject

/**
 * The transactions report's summary row buttons. Their clicks stood as kind-0 branches of
 * MainClickListener (range), SettingsClickListener (mode) and BudgetClickListener (forward).
 */

/** The range button opens the date-range screen; the report reloads the saved range on resume. */
class SummaryRangeListener(val fragment: TransactionsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.startActivity(Intent(fragment.requireContext(), DatePrefActivity::class.java))
    }
}

/** The mode button switches between the flat list (0) and expenses grouped by category (1). */
class SummaryModeListener(val fragment: TransactionsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val settings = JSONObject(fragment.themeSettings.transactionAnalyticsDate)
        settings.put("display_mode", if (settings.optInt("display_mode") == 1) 0 else 1)
        fragment.themeSettings.transactionAnalyticsDate = settings.toString()
        fragment.refreshDateRange()
    }
}

/** The back (-1) and forward (1) buttons move the range by its own length. */
class SummaryShiftListener(val fragment: TransactionsFragment, val direction: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.shiftRange(direction)
    }
}
