/*
 * Routes a click to one screen action picked by the kind code given at construction, with target
 * holding the object that action works on. onClick switches on kind and casts target to the type
 * that branch expects. Depending on the branch, it starts an activity, opens a selection dialog,
 * opens the mobile ads inspector, passes the click to another class's static handler, or moves an
 * editor to the network sync state. Each instance serves one button, so whoever builds it must
 * pair kind and target correctly; a mismatched pair fails at the cast with ClassCastException.
 */
package app.budget.ui

import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.adapters.SpinnerNumValue
import app.ads.AdInspectorRequest
import app.analytics.ItemSelectionDialog
import app.backup2.Budget2
import app.backup2.Payment
import app.budget.chart.ChartFragment
import app.budget.preferences.DashboardFragment
import app.db.IncomeRepository
import app.editor.EditorHolder
import app.editor.SyncState
import app.settings3.DateRangeSelectListener
import app.settings3.DialogDismisser
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountsActivity
import com.welrotor.diamondcoming.isavemoney.analyticscharts.ChartTnxActivity
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity
import com.google.android.gms.ads.MobileAds
import com.yandex.div.core.view2.errors.ErrorView
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import org.json.JSONArray
import java.util.Locale

class BudgetClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // 0: the transactions report's forward button, now app.budget.ui.SummaryShiftListener
            1 -> {
                val chartFragment = target as ChartFragment
                val args = Bundle()
                // The chart id goes to ChartTnxActivity in the intent extras under the key "id",
                // so that screen must read the same key.
                args.putLong("id", chartFragment.chartId)
                val intent = Intent(chartFragment.activity, ChartTnxActivity::class.java)
                intent.putExtras(args)
                chartFragment.startActivity(intent)
            }
            // 2: the clone category picker's confirm button, now CloneCategoriesConfirmClickListener
            3 -> ErrorView.a(target as ErrorView, view)
            4 -> com.vungle.ads.r_2.a(target as com.vungle.ads.r_2, view)
            5 -> {
                val dashboardFragment = target as DashboardFragment
                dashboardFragment.startActivity(Intent(dashboardFragment.activity, AccountsActivity::class.java))
            }
            // 6: the budget edit dialog's save, now app.budget.preferences.BudgetEditSaveClickListener
            // 7 (the budget export's cancel button) is supports.ExportBudgetCancelListener
            8 -> {
                val sortActivity = target as SortPrefActivity
                val categoryList = sortActivity.categoryItems
                // The dialog starts with the sort screen's category items as its selected items.
                // The same mode value 5 is given both to the dialog and to the
                // DateRangeSelectListener set as its callback.
                val dateRangeDialog = ItemSelectionDialog()
                dateRangeDialog.selectionMode = 5
                dateRangeDialog.selectedItems = categoryList
                dateRangeDialog.show(sortActivity.supportFragmentManager, "ActionBottomDialogAnalyticsDateRange")
                dateRangeDialog.callback = DateRangeSelectListener(5, sortActivity, dateRangeDialog)
            }
            // 9 (the reset dialog's dismiss button) is app.settings3.ResetDialogDismissListener
            10 -> {
                val secretActivity = target as PhSecretSettingsActivity
                // The request is built with the fixed argument 21 and opened against the secret
                // settings activity.
                val request = AdInspectorRequest(21)
                MobileAds.openAdInspector(secretActivity, request)
            }
            // 11 (the companion export's close button) is exportIsmGo.GoCloseClickListener
            else -> {
                // Every kind without its own branch reaches this one, so target must then be an
                // EditorHolder or the cast throws.
                val holder = target as EditorHolder
                val state = holder.syncState
                val networkState = SyncState.NETWORK
                // The state is set and the holder refreshed only when it is not already NETWORK,
                // so repeated clicks cause no extra refresh.
                if (state != networkState) {
                    holder.syncState = networkState
                    holder.refresh()
                }
            }
        }
    }
}
