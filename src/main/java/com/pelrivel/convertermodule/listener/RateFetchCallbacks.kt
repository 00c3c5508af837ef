package com.pelrivel.convertermodule.listener

import android.util.Log
import com.pelrivel.convertermodule.fragment.ConverterFragment
import currency.rates.CurrencyRatesViewModel
import java.util.Calendar

/** The converter's rates were fetched: its pair's rate is read again, and the fetch's time kept (now). */
class RateFetchCallback(private val owner: ConverterFragment) : CurrencyRatesViewModel.OnRatesSavedListener {
    override fun onRatesSaved() = ratesSaved(owner, Calendar.getInstance().timeInMillis)
}

/** The daily refresh of the rates was saved: the time kept is when it was asked for. */
class WeeklyRateFetchCallback(private val owner: ConverterFragment, private val now: Long) : CurrencyRatesViewModel.OnRatesSavedListener {
    override fun onRatesSaved() = ratesSaved(owner, now)
}

private fun ratesSaved(owner: ConverterFragment, time: Long) {
    owner.setProgressVisible(false)
    owner.rate = owner.convRepos.findRate(owner.base, owner.to)
    Log.d("EXCHANGE_RATE", "${owner.base} , ${owner.to} New rate: ${owner.rate}")
    owner.preferenceStore.preferences!!.edit().putLong("lastdataupdated", time).apply()
}
