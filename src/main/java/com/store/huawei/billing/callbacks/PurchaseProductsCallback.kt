package com.store.huawei.billing.callbacks

import com.huawei.hms.iap.entity.ProductInfo
import com.store.huawei.billing.repository.ProductsCallback
import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.PurchaseFragment

/** The purchase page's products from the Huawei store: kept, and premium selected. */
class PurchaseProductsCallback(private val fragment: PurchaseFragment) : ProductsCallback {

    override fun onProducts(products: List<ProductInfo>) {
        fragment.productList3 = products.toMutableList()
        PurchaseFragment.applyProduct(fragment, "isave.money.premium")
    }
}
