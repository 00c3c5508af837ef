/*
 * Rewarded ad base over the fullscreen provider, carrying an optional reward item.
 */
package app.rewarded

import ads.fullscreen.FullscreenAdProvider
import rh.d_2

abstract class RewardedAdHolder<A>(
    sdkContext: d_2
) : FullscreenAdProvider<A, RewardedDefaults>(sdkContext) {

    override val tag: String = "[RewardedManager]"

    var rewardItem: RewardItem? = null
}
