/*
 * Callbacks a fullscreen ad manager gets when loading starts or fails.
 */
package ads.fullscreen

interface FullscreenAdListener {
    fun onLoadingStarted()

    fun onAdFailed()
}
