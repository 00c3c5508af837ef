/*
 * Immutable reward description: a type name and an integer amount.
 */
package app.rewarded

data class RewardItem(
    val rewardType: String,
    val amount: Int
)
