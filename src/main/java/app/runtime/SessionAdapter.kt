/*
 * Holds two captured values, first and second, and adapts them to four callback interfaces. kind
 * matters only in invoke, where it picks between two kb0 helpers. apply checks the surfaces
 * gathered for a capture session and turns them into an immediate future. That future fails when
 * the list is empty or any entry is null.
 */
package app.runtime

import ads.AdType
import ads.PaidImpression
import android.graphics.Bitmap
import androidx.camera.core.impl.DeferrableSurface
import camera2.SyncSessionBase
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import concurrent.ListeningFuture
import core.LogUtil
import futureutils.AsyncTransform
import futureutils.FutureHelpers
import futureutils.ImmediateResult
import params.AdsSettings
import revenue.BannerRevenueTracker
import yads.af_2
import yads.kb0
import yads.mf1
import yads.s31
import yads.t31
import yads.w31
import yads.ye_2

/**
 * Listener over two captured values; [kind] selects the action where one
 * method serves several uses.
 */
class SessionAdapter(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : mf1,
    s31,
    MaxAdRevenueListener,
    AsyncTransform<Any?, Any?> {

    override fun a(bitmap: Bitmap?) {
        w31.a(first as t31, second as w31, bitmap)
    }

    /**
     * An empty list fails first, then any null entry. Only a complete list succeeds, with the same
     * list as the value.
     */
    override fun apply(input: Any?): ListeningFuture<Any?> {
        val surfaces = input as List<*>
        val session = first as SyncSessionBase
        LogUtil.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + surfaces)
        val result: ImmediateResult<Any?>
        if (surfaces.isEmpty()) {
            val error = IllegalArgumentException("Unable to open capture session without surfaces")
            result = ImmediateResult.Failed(error)
        } else if (surfaces.contains(null)) {
            // Report the first surface that could not be obtained
            val index = surfaces.indexOf(null)
            // Input and second must line up by index. For input [s0, null, s2], the error names
            // the surface at second[1].
            val surface = (second as ArrayList<*>)[index] as DeferrableSurface
            val error = DeferrableSurface.SurfaceClosedException("Surface closed", surface)
            result = ImmediateResult.Failed(error)
        } else {
            result = FutureHelpers.immediate(surfaces)
        }
        return result
    }

    /**
     * Kind 1 passes second as an Exception to kb0.d; any other kind passes it as a String to
     * kb0.b.
     */
    override fun invoke(o: Any) {
        when (kind) {
            1 -> kb0.d(first as ye_2, second as Exception, o as af_2)
            else -> kb0.b(first as ye_2, second as String, o as af_2)
        }
    }

    /**
     * Each paid banner impression is published with first as the ad unit id and the ad's revenue
     * in USD. second must be the tracker whose events receive it.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        val adType = AdType.BANNER
        val adUnitId = first as String
        val impression = PaidImpression(AdsSettings.Provider.APPLOVIN, "USD", ad.revenue, adUnitId, adType, ad.networkName)
        (second as BannerRevenueTracker).events.publish(impression)
    }
}
