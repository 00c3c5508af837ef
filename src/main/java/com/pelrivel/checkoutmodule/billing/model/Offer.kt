package com.pelrivel.checkoutmodule.billing.model

import com.android.billingclient.api.SkuDetails

/** An offer of the store (a product or a subscription) with its price in the user's currency. */
class Offer(val details: SkuDetails) {
    val sku: String get() = details.sku
    val price: String get() = details.price
    val description: String get() = details.description
}
