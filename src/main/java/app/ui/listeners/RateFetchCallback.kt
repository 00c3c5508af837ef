/*
 * Runs after a rate fetch is saved. It hides the progress bar, reloads rate for the fragment's
 * current base and to, and records the completion time as lastdataupdated.
 */
package app.ui.listeners

import android.util.Log
import currency.rates.CurrencyRatesViewModel
import java.util.Calendar

class RateFetchCallback(private val owner: DigitsInputFragment) :
    CurrencyRatesViewModel.OnRatesSavedListener {
    override fun onRatesSaved() {
        owner.setProgressVisible(false)
        val base = owner.base
        val to = owner.to
        owner.rate = owner.convRepos.findRate(base, to)
        Log.d("EXCHANGE_RATE", "${base} , ${to} New rate: ${owner.rate}")

        val prefsStore = owner.prefsStore
        val calendar = Calendar.getInstance()
        val mNow = calendar.getTimeInMillis()
        val editor = prefsStore.preferences!!.edit()
        editor.putLong("lastdataupdated", mNow)
        editor.apply()
    }
}
