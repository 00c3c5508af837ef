package app.rewarded

import app.ads.AdLoadParams

/**
 * Fixed load parameters that every rewarded ad holder is typed with.
 */
class RewardedDefaults : AdLoadParams(2, 0L, true)
