/*
 * Immutable pair of a screen type and an optional source string, compared by value.
 */
package premium

data class PremiumArgs(
    val screenType: ScreenType,
    val source: String?
)
