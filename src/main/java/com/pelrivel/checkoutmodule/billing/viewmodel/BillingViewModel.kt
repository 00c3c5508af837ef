/*
 * Connects a BillingManager as soon as the view model is created and republishes what it reports
 * as LiveData. The purchase listener turns each store purchase into one Purchase per sku, and a
 * failure posts an empty list. The offers listener posts one-time and subscription offers to their
 * own LiveData and adds both to productsLiveData. Purchases start through purchase or
 * launchPurchase; disconnect, release and onCleared all close the connection.
 */
package com.pelrivel.checkoutmodule.billing.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.checkout.billing.BillingListener
import app.common.checkout.billing.BillingManager
import com.android.billingclient.api.BillingClient
import com.pelrivel.checkoutmodule.billing.model.Offer
import com.pelrivel.checkoutmodule.billing.model.Purchase

/**
 * The checkout screens' view of the store: its offers and the user's purchases as LiveData. When
 * the store can't be reached the purchases read as none.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    val billing = BillingManager(application, application)
    val offersLiveData = MutableLiveData<List<Offer>>()
    val subscriptionOffersLiveData = MutableLiveData<List<Offer>>()
    /** Every offer, one-time and subscription. */
    val productsLiveData = MutableLiveData<List<Offer>>()
    val purchasesLiveData = MutableLiveData<List<Purchase>>()
    /** The purchases given up (consumed); the store here consumes none. */
    val consumedPurchasesLiveData = MutableLiveData<List<Purchase>>()

    init {
        billing.purchaseListener = object : BillingListener {
            override fun onPurchasesUpdated(purchases: List<com.android.billingclient.api.Purchase>) {
                // A store purchase that lists two skus becomes two Purchase items sharing the same
                // details.
                purchasesLiveData.postValue(purchases.flatMap { p -> p.skus.map { Purchase(it, p) } })
            }

            override fun onFailure(errorMessage: String) {
                purchasesLiveData.postValue(emptyList())
            }
        }
        billing.offersListener = { type, details ->
            val offers = details.map { Offer(it) }
            if (type == BillingClient.SkuType.SUBS) subscriptionOffersLiveData.postValue(offers)
            else offersLiveData.postValue(offers)
            productsLiveData.postValue((productsLiveData.value ?: emptyList()) + offers)
        }
        // Both listeners are set before connecting, so whatever the manager reports once connected
        // reaches them.
        billing.connect()
    }

    fun purchase(activity: Activity, offer: Offer) {
        billing.launchPurchase(activity, offer.details)
    }

    fun launchPurchase(activity: Activity, offer: Offer) {
        purchase(activity, offer)
    }

    fun disconnect() {
        billing.disconnect()
    }

    fun release() {
        disconnect()
    }

    override fun onCleared() {
        disconnect()
    }
}
