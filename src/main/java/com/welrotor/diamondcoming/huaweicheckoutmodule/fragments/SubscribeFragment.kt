/*
 * Sells subscriptions through Huawei billing. observeProducts builds the repository, queries three
 * subscription products on init with a SubscribeProductsCallback bound to this fragment, and then
 * connects. purchaseSku maps the shared sku names to the ids used here, looks them up in
 * productList and launches a subscription purchase. onActivityResult passes the outcome back to
 * the repository.
 */
package com.welrotor.diamondcoming.huaweicheckoutmodule.fragments

import android.content.Intent
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.fragments.Fr_subscription
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ProductInfo
import com.pelrivel.checkoutmodule.billing.skus.BillingSkus
import com.store.huawei.billing.HuaweiPurchases
import com.store.huawei.billing.repository.BillingErrorListener
import com.store.huawei.billing.repository.BillingInitListener
import com.store.huawei.billing.repository.HuaweiBillingRepository
import com.store.huawei.billing.repository.PurchaseCallback
import com.store.huawei.billing.callbacks.SubscribeProductsCallback

class SubscribeFragment:Fr_subscription() {



    lateinit var hwBillingRepos:HuaweiBillingRepository
    var productList:MutableList<ProductInfo>? = null


    override fun observeProducts() {
        hwBillingRepos = HuaweiBillingRepository(this.requireActivity())

        hwBillingRepos.setInitListener(object:BillingInitListener{
            override fun onInit(success:Boolean){
                val skus = java.util.ArrayList<String>()
                skus.add("pelrivel.isavemoney.6months")
                skus.add("app.isavemoney.subscription")
                skus.add("pelrivel.isavemoney.yearly")
                hwBillingRepos.queryProducts(skus, 2, SubscribeProductsCallback(this@SubscribeFragment))
            }
        }
        )

        // An error has no effect; a cancel asks the host to open screen 1.
        hwBillingRepos.setErrorListener(object:BillingErrorListener{
            override fun onError(reason: String) {

            }

            override fun onCancel() {
                (hostContext as CheckoutHostActivity).openScreen(1)
            }
        }

        )

        hwBillingRepos.connect()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPostSetup() {


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        hwBillingRepos.handleResult(requestCode, data)
    }


    /**
     * Returns the first match or null, and throws if productList is still null.
     */
    fun findProduct(sku: String): ProductInfo? {
        for (skuDetail in productList!!)
            if (skuDetail.productId == sku) {
                return skuDetail
            }

        return null
    }

    /**
     * Only the plain subscription sku is renamed; the 6-month and yearly skus map to themselves.
     * Any other sku yields null, and no purchase starts.
     */
    override fun purchaseSku(sku: String) {
        val billing = BillingSkus
        // Store skus map to the product ids registered with Huawei
        val product = when (sku) {
            "pelrivel.isavemoney.subscription" -> findProduct("app.isavemoney.subscription")
            "pelrivel.isavemoney.6months" -> findProduct("pelrivel.isavemoney.6months")
            "pelrivel.isavemoney.yearly" -> findProduct("pelrivel.isavemoney.yearly")
            else -> null
        }

        // The purchase uses IN_APP_SUBSCRIPTION, where PurchaseFragment uses IN_APP_NONCONSUMABLE.
        // The 2 is the same value passed to queryProducts above.
        if(product != null)
            HuaweiPurchases.launchPurchase(hwBillingRepos.activity, product.productId, IapClient.PriceType.IN_APP_SUBSCRIPTION,
                PurchaseCallback(hwBillingRepos, 2)
            )

    }


}
