/*
 * Wraps a Play Billing client whose lifetime is the nullable client field. connect builds and
 * connects it once. A successful setup triggers the purchase query and the offer queries for both
 * product types, and a failed setup ends the client and reports to purchaseListener. Purchases
 * started by launchPurchase come back through onPurchasesUpdated, which routes them to
 * purchaseListener or navigationListener. disconnect, or the service dropping, clears client so
 * that connect can build a new one.
 */
package app.common.checkout.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

/**
 * The checkout's connection to Google Play Billing: lists the user's purchases and the store's
 * offers, and starts a purchase. Where the store can't be reached, purchaseListener hears a
 * failure, so nothing counts as bought.
 */
class BillingManager(val application: Application, var context: Context?) :
    PurchasesUpdatedListener, BillingClientStateListener {

    val logTag = "BillingManager"
    var purchaseListener: BillingListener? = null
    var logListener: LogListener? = null
    var navigationListener: NavigationListener? = null
    /** The store's details of the offers, by product type (INAPP or SUBS). */
    var offersListener: ((String, List<SkuDetails>) -> Unit)? = null

    /**
     * A null client means not connected, and connect, queryPurchases, queryOffers and
     * launchPurchase all check it.
     */
    private var client: BillingClient? = null

    fun connect() {
        // A second call while a client exists, even one still connecting, does nothing.
        if (client != null) return
        logListener?.onLog("connect")
        // The manager is the client's purchase listener, so results of launchBillingFlow arrive in
        // onPurchasesUpdated below.
        client = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()
        client!!.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        // On failure the client is ended and cleared first, so a later connect starts over with a
        // fresh client.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            logListener?.onLog("setup failed: ${result.responseCode} ${result.debugMessage}")
            disconnect()
            purchaseListener?.onFailure(result.debugMessage)
            return
        }
        // The three queries are asynchronous and their answers may arrive in any order.
        queryPurchases()
        queryOffers(BillingClient.SkuType.INAPP, INAPP_SKUS)
        queryOffers(BillingClient.SkuType.SUBS, SUBS_SKUS)
    }

    override fun onBillingServiceDisconnected() {
        logListener?.onLog("disconnected")
        // Only the reference is dropped; nothing reconnects until connect is called again.
        client = null
    }

    /** The user's one-time and subscription purchases, together. */
    fun queryPurchases() {
        val billingClient = client ?: return
        // The subscription query starts only after the in-app one answers, so the listener hears
        // once, with in-app purchases followed by subscriptions.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, inApp ->
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, subs ->
                purchaseListener?.onPurchasesUpdated(inApp + subs)
            }
        }
    }

    private fun queryOffers(type: String, skus: List<String>) {
        val params = SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build()
        // Without a client the query is skipped and no listener hears anything.
        client?.querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details != null) {
                offersListener?.invoke(type, details)
            } else logListener?.onLog("no offers: ${result.debugMessage}")
        }
    }

    /** Opens the store's purchase screen for the offer; fails at once while not connected. */
    fun launchPurchase(activity: Activity, details: SkuDetails) {
        val billingClient = client
        // isReady also rejects a client that exists but is still connecting.
        if (billingClient == null || !billingClient.isReady) {
            Log.v(logTag, "Billing not connected")
            purchaseListener?.onFailure("Billing not connected")
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // OK with a list delivers purchases, a user cancel only navigates, and anything else (OK
        // with a null list included) is reported as a failure.
        when {
            result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null ->
                purchaseListener?.onPurchasesUpdated(purchases)
            result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                navigationListener?.onNavigate()
            else -> purchaseListener?.onFailure(result.debugMessage)
        }
    }

    fun disconnect() {
        client?.endConnection()
        client = null
    }

    companion object {
        /**
         * Product ids asked for at setup; offersListener hears each type's details separately.
         */
        val INAPP_SKUS = listOf("isave.money.premium", "isave.money.limited.offer", "isave.money.low.offer",
            "isave.money.3payment", "isave.money.3payment.second", "isave.money.3payment.third")
        val SUBS_SKUS = listOf("pelrivel.isavemoney.yearly", "pelrivel.isavemoney.subscription",
            "pelrivel.isavemoney.6months")
    }
}
