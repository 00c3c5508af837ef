/*
 * Runs a limited in-app offer through Huawei billing. setupBilling connects a repository whose
 * init step queries the two offer products and the existing purchases; an error, a cancel or a
 * reported purchase sends the host to screen 1. showOfferOnLaunch counts how often the offer has
 * been shown and either displays both prices or closes the activity. Products are chosen through
 * selectProduct, and buySelectedOffer launches a non-consumable purchase whose result returns
 * through onActivityResult to the repository.
 */
package com.welrotor.diamondcoming.huaweicheckoutmodule.fragments

import android.content.Intent
import android.graphics.Paint
import android.view.View
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ProductInfo
import com.store.huawei.billing.HuaweiPurchases
import com.store.huawei.billing.repository.BillingErrorListener
import com.store.huawei.billing.repository.BillingInitListener
import com.store.huawei.billing.repository.HuaweiBillingRepository
import com.store.huawei.billing.repository.PurchaseCallback
import com.store.huawei.billing.repository.PurchasesListener
import com.store.huawei.billing.callbacks.PurchaseProductsCallback

class PurchaseFragment : Fr_Purchase() {


    lateinit var hwBillingRepos:HuaweiBillingRepository

        var productList3: MutableList<ProductInfo>? = null
    var selectedProduct:ProductInfo? = null
    var premiumProduct:ProductInfo? = null


override fun isSubscriptionRequired():Boolean = true

    override fun onResume() {
        super.onResume()
    }

    override fun onStartHook() { }

    /**
     * Scans the whole list and keeps the last match, so with duplicate ids the later entry wins.
     * Returns null when nothing matches and throws if productList3 is null.
     */
    fun findProductInfo(sku:String):ProductInfo? {

        var selectedSku: ProductInfo? = null

        for (storePrice in productList3!!)
            if (storePrice.productId == sku) {
                selectedSku = storePrice
            }

        return selectedSku
    }



    override fun showOfferOnLaunch() {

        // With no product list there is nothing to offer, so the activity closes.
        if(productList3==null) {
            activity!!.finish()

            return
        }


        // The offer is shown at most three times
        var numberOfOfferShows = prefs!!.getInt("number_time_oto_show", 0)

        // The stored count goes 0, 1, 2, 3 over successive calls. On the fourth call the stored 3
        // fails the test and the activity closes without incrementing.
        if(numberOfOfferShows<3) {
            numberOfOfferShows++
            prefs!!.putInt("number_time_oto_show",numberOfOfferShows)
        }
        else {
            activity!!.finish()
            return
        }



            val opd = findProductInfo("isave.money.premium")
            val lod = findProductInfo("isave.money.loweroffer")


            // The box needs both prices. If either product is missing the activity closes,
            // although this show has already been counted.
            if((opd != null)&&(lod != null))
                showOffersBox(opd.price, lod.price)
            else
                activity!!.finish()
    }

    override fun selectLimitedOffer() {
        selectProduct("isave.money.loweroffer")
    }

    override fun buySelectedOffer() {

        // Does nothing until a product has been selected. The purchase starts from the
        // repository's activity, with a PurchaseCallback bound to that repository.
        if(selectedProduct != null)
            HuaweiPurchases.launchPurchase(hwBillingRepos.activity, selectedProduct!!.productId, IapClient.PriceType.IN_APP_NONCONSUMABLE,
                PurchaseCallback(hwBillingRepos, 1)
            )

    }



    /**
     * The repository receives only the request code and the data; resultCode is not passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            hwBillingRepos.handleResult(requestCode, data)

    }

    /**
     * premiumProduct is set only when the premium id is chosen. So the struck-through original
     * price appears only when premium was picked earlier and a different product is picked now.
     * For example, choosing premium and then loweroffer shows the lower price on the button and
     * the premium price struck through.
     */
    private fun selectProduct(productId:String) {

        for(product in productList3!!)
            if(product.productId == productId) {
                selectedProduct = product

                if(productId == "isave.money.premium")
                    premiumProduct = product

                // Resets to the default layout first, so a previous discount state does not
                // linger.
                discountPriceText!!.visibility = View.GONE
                promoCodeButton!!.visibility = View.VISIBLE

                    if (selectedProduct != null) {
                        buyButton!!.text = ("(${selectedProduct!!.price}) " + getAppContext().getString(R.string.buy_now))

                        if ((premiumProduct != null) && (selectedProduct != null) && (premiumProduct!!.productId != selectedProduct!!.productId)) {
                            discountPriceText!!.visibility = View.VISIBLE
                            discountPriceText!!.text = (getString(R.string.original_price) + premiumProduct!!.price)
                            discountPriceText!!.paintFlags = discountPriceText!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                            promoCodeButton!!.visibility = View.GONE
                        }
                    }
            }

    }





    override fun setupBilling() {

        hwBillingRepos = HuaweiBillingRepository(this.requireActivity())

        hwBillingRepos.setInitListener(object:BillingInitListener{
                override fun onInit(success:Boolean){

                    val skus = java.util.ArrayList<String>()
                    skus.add("isave.money.premium")
                    skus.add("isave.money.loweroffer")
                    hwBillingRepos.queryProducts(skus, 1, PurchaseProductsCallback(this@PurchaseFragment))

                    hwBillingRepos.queryPurchases(null,1)
                }
            }
        )

        // Error and cancel take the same route as a reported purchase: the host is asked to open
        // screen 1.
        hwBillingRepos.setErrorListener(object:BillingErrorListener{
            override fun onError(reason: String) {

                (getAppContext() as CheckoutHostActivity).openScreen(1)
            }

            override fun onCancel() {
                (getAppContext() as CheckoutHostActivity).openScreen(1)
            }
        }

        )


        hwBillingRepos.setSetPurchasesListener(object:PurchasesListener{
            override fun onPurchases(listPurchase:ArrayList<String>) {

                (getAppContext() as CheckoutHostActivity).openScreen(1)

            }
        }
        )



        hwBillingRepos.connect()

        }



    companion object {
        /**
         * Lets callbacks that hold this fragment reach the private selectProduct.
         */
        fun applyProduct(requestContent:PurchaseFragment, productSku:String) {

            requestContent.selectProduct(productSku)

        }
    }


}
