package com.pelrivel.checkoutmodule.billing.model

/** One product of a purchase that the store reports for the user. */
class Purchase(val sku: String, val details: com.android.billingclient.api.Purchase) {
    val orderId: String? get() = details.orderId
}
