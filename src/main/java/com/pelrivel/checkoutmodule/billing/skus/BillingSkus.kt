package com.pelrivel.checkoutmodule.billing.skus

/** The store's product ids; the subscription page maps its plans to the Huawei store's own ids. */
object BillingSkus
