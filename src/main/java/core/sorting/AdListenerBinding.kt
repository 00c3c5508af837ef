/*
 * Holds two untyped values, first and second, and implements four unrelated callbacks. Each
 * override casts both values to the types that callback expects, so an instance works only for the
 * callback whose types were stored. Image events are forwarded, a track group becomes a list of
 * text tracks, a preference click opens the settings activity, and paid revenue is reported as an
 * interstitial event.
 */
package core.sorting

import adsources.AdInfo
import ads.AdType
import ads.PaidAdValue
import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import camera.ImageSource
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.zipoapps.premiumhelper.ui.preferences.common.OpenSettingsPreference
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity
import interstitials.InterstitialLoader
import media.TrackGroup
import tracks.SelectorParameters
import tracks.TextTrack
import tracks.TrackInfo

class AdListenerBinding(
    val first: Any,
    val second: Any,
) : TrackInfo.Factory, ImageSource.Listener, Preference.OnPreferenceClickListener, MaxAdRevenueListener {
    // Forwards the event to the wrapped listener, reporting the wrapped source instead.
    override fun onImageAvailable(source: ImageSource) {
        // The incoming source is ignored, and first is passed on in its place.
        val proxy = first as androidx.camera.core.f_2
        val listener = second as ImageSource.Listener
        listener.onImageAvailable(proxy)
    }

    override fun create(
        rendererIndex: Int,
        group: TrackGroup,
        supports: IntArray,
    ): com.google.common.collect.j_2 {
        val builder = com.google.common.collect.f_2.a_2<TextTrack>()
        // One TextTrack is built per track index, and all of them share first and second; supports
        // must hold at least group.length entries, or indexing throws.
        for (index in 0 until group.length) {
            builder.c(
                TextTrack(
                    rendererIndex,
                    group,
                    index,
                    first as SelectorParameters,
                    supports[index],
                    second as String,
                ),
            )
        }
        return builder.h()
    }

    /**
     * O from first is copied only when it is non-null, and second must be a Context to start the
     * activity; returning true marks the click as handled.
     */
    override fun onPreferenceClick(it: Preference): Boolean {
        val adsInRant = com.zipoapps.premiumhelper.ui.settings.b_2.a_2()
        val settings = (first as OpenSettingsPreference).O
        if (settings != null) adsInRant.a = settings
        val fragment = adsInRant.a()
        val appCompatActivity = (second as Context)
        val intent = Intent(appCompatActivity, PHSettingsActivity::class.java)
        intent.putExtras(fragment.a())
        appCompatActivity.startActivity(intent)
        return true
    }

    /**
     * The ad unit id comes from the stored MaxAd, while revenue and network name come from the ad
     * passed in.
     */
    override fun onAdRevenuePaid(revenueAd: MaxAd) {
        val adUnitId = (first as MaxAd).adUnitId
        val format = AdType.INTERSTITIAL
        val valueAdsInRant = PaidAdValue(
            AdInfo.AdSource.APPLOVIN,
            "USD",
            revenueAd.revenue,
            adUnitId,
            format,
            revenueAd.networkName,
        )
        (second as InterstitialLoader).events.onPaid(valueAdsInRant)
    }
}
