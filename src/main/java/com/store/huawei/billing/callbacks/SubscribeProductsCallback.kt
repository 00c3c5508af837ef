/*
 * Stores the plan list on the subscription page and writes each known plan's price into its text
 * field. The three price fields must be set before this runs, or the !! throws.
 */
package com.store.huawei.billing.callbacks

import com.huawei.hms.iap.entity.ProductInfo
import com.store.huawei.billing.repository.ProductsCallback
import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.SubscribeFragment

/** The subscription page's plans from the Huawei store: kept, and each plan's price shown. */
class SubscribeProductsCallback(private val fragment: SubscribeFragment) : ProductsCallback {

    override fun onProducts(products: List<ProductInfo>) {
        fragment.productList = products.toMutableList()
        for (product in products) {
            // An id other than these three is kept in productList but its price is shown nowhere.
            when (product.productId) {
                "app.isavemoney.subscription" -> fragment.threeMonthPrice!!.text = product.price
                "pelrivel.isavemoney.6months" -> fragment.sixMonthPrice!!.text = product.price
                "pelrivel.isavemoney.yearly" -> fragment.twelveMonthPrice!!.text = product.price
            }
        }
    }
}
