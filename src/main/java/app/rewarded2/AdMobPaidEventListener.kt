/*
 * Holds three untyped constructor values and implements several unrelated callback interfaces,
 * each method casting first, second and third to the types it needs. A wrong type or order throws
 * ClassCastException, so callers must pass values in the order the invoked method expects.
 * AdMobRewardedLoadCallback builds it as (adUnitId, ad, provider), and there only onPaidEvent
 * applies: it turns an AdMob paid event into a PaidAdValue and publishes it through the provider's
 * paidEventListener.
 */
package app.rewarded2

import G.q_2

import Gh.C0_2

import N.F_2

import android.app.ActivityManager

import androidx.concurrent.futures.CallbackToFutureAdapter

import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.s4_2
import com.applovin.impl.y2_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd

import configuration.AdInfo

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.screenshot.impl.d0_2
import io.appmetrica.analytics.screenshot.impl.g0_2
import io.appmetrica.analytics.screenshot.impl.n_2

import java.util.ArrayList

import revenue.AdType
import revenue.PaidAdValue

class AdMobPaidEventListener(
        val first: Any?,
        val second: Any?,
        val third: Any?
) : OnPaidEventListener, FunctionWithThrowable<Any?, Any?>, s4_2.a_2, CallbackToFutureAdapter.Resolver<Any?> {

    override fun a(o: Any?) {
        val s = o as String
        MediationServiceImpl.h(first as MediationServiceImpl, second as y2_2,
                third as com.applovin.impl.mediation.ads.a_2.a_3, s)
    }

    override fun apply(o: Any?): Any? {
        val config = third as n_2
        val manager = o as ActivityManager
        return d0_2.a(first as g0_2, second as d0_2, config, manager)
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val cameraInfo = second as q_2
        val callback = p0.e_2(completer, cameraInfo)
        @Suppress("UNCHECKED_CAST")
        (third as ArrayList<Any?>).add(callback)
        (cameraInfo as F_2).z(C0_2.k(), callback)
        // Under CallbackToFutureAdapter this return value only labels the future; the actual
        // result arrives later through the completer captured in callback.
        return "waitForCaptureResult"
    }

    override fun onPaidEvent(adValue: AdValue) {
        val adType = AdType.REWARDED
        val network = (second as RewardedAd).responseInfo.mediationAdapterClassName
        val adUnitId = first as String
        // valueMicros counts millionths of the currency unit, so 1,500,000 becomes 1.5; the
        // mediation adapter class name is recorded as the network.
        val paidValue = PaidAdValue(
                adSource = AdInfo.AdSource.ADMOB,
                currencyCode = adValue.currencyCode,
                value = adValue.valueMicros / 1E6,
                adUnitId = adUnitId,
                adType = adType,
                network = network,
        )
        (third as AdMobRewardedProvider).paidEventListener.publish(paidValue)
    }
}
