/*
 * Immutable state for a loaded premium screen: offer flags, button text as an Int, optional prices
 * and policy links.
 */
package premium.ui

data class PhPremiumUiSuccess(
    val isOneTimeOfferAvailable: Boolean,
    val isStartLikeAPro: Boolean,
    val ctaButtonText: Int,
    val priceText: String?,
    val oldPriceText: String?,
    val termsUrl: String,
    val privacyUrl: String
)
