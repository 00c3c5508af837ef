/*
 * Reports interstitial ad activity. invoke casts the three fields to a config, an ad instance and
 * callbacks, then passes them with the response to AdEventDispatcher.dispatch. onPaidEvent reads
 * the same fields instead as an ad unit id, an InterstitialAd and a PaidEventHost.
 */
package app.ads2

import Ud.AdInfo
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import qd.AdType
import qd.PaidAdValue
import yads.AdCallbacks
import yads.AdConfig
import yads.AdEventDispatcher
import yads.AdInstance
import yads.AdResponse
import yads.ValueCallback
import yd.PaidEventHost

/**
 * Backs two callbacks; what the three stored values hold depends on which callback is used.
 */
class InterstitialPaidEventListener(
	@JvmField val config: Any?,
	@JvmField val interstitialAd: Any?,
	@JvmField val callbacks: Any?,
) : ValueCallback, OnPaidEventListener
{

	override fun invoke(response: Any?) {
		AdEventDispatcher.dispatch(
			config as AdConfig,
			interstitialAd as AdInstance,
			callbacks as AdCallbacks,
			response as AdResponse,
		)
	}

	override fun onPaidEvent(adValue: AdValue) {
		val adType = AdType.INTERSTITIAL
		val mediationAdapterClassName = (interstitialAd as InterstitialAd).responseInfo.mediationAdapterClassName
		val adUnitId = config as String
		val currencyCode = adValue.currencyCode
		// valueMicros becomes whole currency units, so 1,500,000 micros gives 1.5. The record is
		// tagged as an AdMob interstitial along with the mediation adapter class name.
		val paidAdValue = PaidAdValue(
			AdInfo.Network.ADMOB,
			currencyCode,
			adValue.valueMicros / 1E6,
			adUnitId,
			adType,
			mediationAdapterClassName,
		)
		(callbacks as PaidEventHost).paidEvents.emit(paidAdValue)
	}

}
