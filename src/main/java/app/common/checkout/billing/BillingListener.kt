package app.common.checkout.billing

import com.android.billingclient.api.Purchase

/** What the store answered: the user's purchases (none is an empty list), or why it could not. */
interface BillingListener {
    fun onPurchasesUpdated(purchases: List<Purchase>)
    fun onFailure(errorMessage: String)
}
