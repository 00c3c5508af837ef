package app.budget.chart

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.access.AccessChecker
import app.backup2.DateRange
import app.dialogs.DateRangeDialog
import app.logs.LogsFragment
import app.serialization.BackgroundExecutor
import app.settings3.AboutFragment
import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity
import com.pelrivel.pinprotect.EnablePinActivity
import com.pelrivel.receiptmodule.CropImageActivity
import credentials.playservices.intent.ConnectPermissionFactory
import sessions.StringFormats

/**
 * One listener type serves several screens. actionId fixes which type owner must be, and a
 * mismatched owner throws ClassCastException. Every id not listed is treated as LogsFragment.
 */
class ClickHandler(private val owner: Any, private val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            // 4 (the about text) moved to app.settings3.AboutOnboardingClickListener

            // The `as` cast throws rather than yielding null for another owner type, so the let
            // block always runs once the cast succeeds. The drawer closes before navigation is
            // requested.
            3 -> {
                (owner as NavigationDrawerRecyclerView)?.let { binder ->
                    binder.drawerLayout?.closeDrawers()
                    binder.navigationListener.onNavigationSelected(94, null)
                }
            }

            // 0 (the chart month picker of DailyChartFragment2): moved to MonthPickClickListener
            // 2 (the labels list's add button) moved to app.labels.LabelAddClickListener.

            5 -> {
                (owner as DateRangeDialog).apply {
                    // Reports the save switch to the listener, as the date range picker's cancel
                    // does. Throws NullPointerException, and the dialog is not dismissed, when
                    // listener or checkBox is unset.
                    listener!!.onSaveChoice(checkBox!!.isChecked())
                    dismiss()
                }
            }

            // The digit pad passes "6" as a String, while the PIN screen in branch 6 passes 0 as
            // an Int.
            // 1: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener

            6 -> {
                (owner as EnablePinActivity).appendDigit(0)
            }

            7 -> {
                (owner as CropImageActivity).apply {
                    // Switches to mode 1 and resets the filter strength. The default button is
                    // highlighted and the other two are dimmed.
                    defaultMode = 1

                    //Reset the seekbar
                    getSeekBarFilter().setProgress(filterStrengthA)

                    //Update filter buttons colors.
                    getDefaultFilterButton().setTextColor(resources.getColor(R.color.white, null))
                    getTintFilterButton().setTextColor(resources.getColor(R.color.alphaIBlack, null))
                    getSoftFilterButton().setTextColor(resources.getColor(R.color.alphaIBlack, null))
                }
            }

            else -> {
                (owner as LogsFragment).apply {
                    // When a log is open, this hides it with its share button, clears the WebView
                    // history and loads about:blank so the previous log does not linger. Only when
                    // no log is open does the click act as Back.
                    if (binding.logsOpenLayout.getVisibility() == View.VISIBLE) {
                        binding.logsOpenLayout.setVisibility(View.GONE)
                        binding.ivShareLog.setVisibility(View.GONE)
                        binding.webView.clearHistory()
                        binding.webView.loadUrl("about:blank")
                    } else {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
        }


    }
}
