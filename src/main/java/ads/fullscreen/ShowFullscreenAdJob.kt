package ads.fullscreen

import android.app.Activity
import java.util.concurrent.TimeoutException
import ads.AdError
import ads.AdLoadResult
import kotlinx.coroutines.delay
import show.FullscreenAdRequest
import show.FullscreenShowCallback

class ShowFullscreenAdJob(
    private val provider: FullscreenAdProvider<Any, AdLoadResult>,
    private val activity: Activity,
    private val adUnitId: String,
    private val adRequest: FullscreenAdRequest,
    private val callback: FullscreenShowCallback
)
{
    suspend fun run() {
        try {
            provider.loadFullscreenAd(activity, adUnitId, adRequest)
            // Waits until the load job ends, with an ad or after a failed load, so the
            // TimeoutException branch is only reachable if loading or showing throws it.
            provider.loadJob?.join()
            val ad: Any? = provider.adState.value
            // Consumes the cached ad and resets loading state so the next show triggers a fresh
            // load.
            provider.adState.value = null
            provider.isLoading.set(false)
            provider.loadJob?.cancel()
            provider.loadJob = null
            if (ad != null) {
                // Waits the callback's showDelay before presenting the ad.
                delay(callback.showDelay)
                provider.showAd(activity, ad, callback)
            } else {
                // A null result means the load ended without an ad.
                callback.onFailed(AdError.NotLoaded)
            }
        } catch (e: Exception) {
            val error = when(e) {
                is TimeoutException -> AdError.Timeout
                else -> AdError.Failure(e.message)
            }
            callback.onFailed(error)
        }
    }
}
