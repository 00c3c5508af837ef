/*
 * Does the same completion steps as RateFetchCallback, except that the saved update time is now,
 * taken when the fetch started rather than when it finished.
 */
package app.ui.listeners

import android.util.Log
import currency.rates.CurrencyRatesViewModel

/**
 * onViewCreated passes its mNow as now.
 */
class TimedRateFetchCallback(private val owner: DigitsInputFragment, val now: Long) :
    CurrencyRatesViewModel.OnRatesSavedListener {
    override fun onRatesSaved() {
        owner.setProgressVisible(false)
        val base = owner.base
        val to = owner.to
        owner.rate = owner.convRepos.findRate(base, to)
        Log.d("EXCHANGE_RATE", "${base} , ${to} New rate ${owner.rate}")
        val prefsStore = owner.prefsStore
        val editor = prefsStore.preferences!!.edit()

        editor.putLong("lastdataupdated", now)
        editor.apply()
    }
}
