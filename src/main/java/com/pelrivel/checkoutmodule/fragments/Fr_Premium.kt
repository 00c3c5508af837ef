/*
 * Shows the user's premium purchases. Once the view exists, it reads the stored date format, sets
 * both buttons to close the activity, and starts a BillingManager connection if the network is up.
 * The purchase callback routes the result: a non-empty list goes to validate, which adds one row
 * per purchase and marks subscription SKUs, while an empty list goes to verification, which shows
 * a saved order number or closes the activity. A navigation callback asks the host
 * CheckoutHostActivity to navigate to 2. onStateRefresh runs on every resume and is empty here, so
 * subclasses can override it.
 */
package com.pelrivel.checkoutmodule.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.billingclient.api.Purchase
import com.welrotor.diamondcoming.isavemoney.R
import app.common.checkout.NetworkUtils
import com.pelrivel.checkoutmodule.Prefs
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import app.common.checkout.billing.BillingListener
import app.common.checkout.billing.BillingManager
import app.common.checkout.billing.LogListener
import app.common.checkout.billing.NavigationListener
import app.format.FormatUtils
import java.util.ArrayList
import java.util.Calendar

open class Fr_Premium : Fragment() {

    /**
     * Created in onViewCreated. If it is still null when verification runs, the order read through
     * it is null, so the activity is finished.
     */
    var preferences : Prefs? = null

    var continueButton : Button? = null
    var backButton : ImageButton? = null
    /**
     * Fallback pattern that onViewCreated replaces with the stored date_format value; validate and
     * verification both format their dates with it.
     */
    var dateFormat : String = "MM/dd/yyyy"
    var orderNumberList = ArrayList<String>()

    companion object{
        // ClickHandler index for the continue button. The back button uses 1, and both indices
        // finish the activity.
        const val defaultIndex = 0
    }

    var hostContext: Context? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so the navigation listener can cast it to CheckoutHostActivity; it stays null until
        // the fragment is attached.
        this.hostContext = context
    }

    var subscriptionLabel : TextView? = null
    var purchasesList : LinearLayout? = null

    /**
     * Open so subclasses can replace the billing wiring. The manager gets its three listeners
     * first, and connect is skipped with only a log line when there is no network.
     */
    open fun setupBilling() {

        // Failed | Success
        var purchaseListener : BillingListener = object : BillingListener{
            override fun onPurchasesUpdated(purchases: List<Purchase>) {
                // An empty result is not treated as a failure: verification looks for a locally
                // saved order instead.
                if (purchases.isEmpty()) verification()
                else validate(purchases)
            }

            override fun onFailure(errorMessage: String) {
                // Any billing failure closes the hosting activity.
                activity!!.finish()
            }
        }

        var logListener : LogListener = object : LogListener{
            override fun onLog(message: String) {
                Log.v("Fr_Premium", ": $message")
            }
        }

        var navigationListener : NavigationListener = object : NavigationListener{
            override fun onNavigate() {
                // Throws while the fragment is detached, and the cast fails unless the host
                // activity is a CheckoutHostActivity.
                val currentContext: Any = hostContext ?:
                throw NullPointerException("null cannot be cast to non-null type com.pelrivel.checkoutmodule.base.CheckoutHostActivity")
                (currentContext as CheckoutHostActivity).navigate(2)
            }
        }

        var billingManager = BillingManager(activity!!.application, requireContext()).apply {
            this.purchaseListener = purchaseListener
            this.logListener = logListener
            this.navigationListener = navigationListener
            if (NetworkUtils.isConnected(this.context!!)) {
                connect()
            } else Log.v(logTag, "Not internet available")
        }
    }

    private fun validate(purchases: List<Purchase>) {
        // Any exception, such as a NullPointerException from a missing view or a detached
        // activity, is logged and ends the loop early; rows already added stay on screen.
        try {
            if (purchases.isNotEmpty()) {

                // Clears old rows so that a repeated purchase update replaces the list instead of
                // appending to it.
                purchasesList!!.removeAllViews()
                for (record in purchases) {
                    Log.v("OriginalJson", "Orig: ${record.purchaseTime}")

                    // record.purchaseTime is divided by 1000 before formatting, so FormatUtils.formatDate
                    // takes seconds; a value of 1700000000000 becomes 1700000000.
                    val purchaseItem = activity!!.layoutInflater.inflate(R.layout.purchase_item, null)
                    (purchaseItem.findViewById<View>(R.id.order_date) as TextView).text =
                            FormatUtils.formatDate(record.purchaseTime / 1000, dateFormat)
                    (purchaseItem.findViewById<View>(R.id.order_number) as TextView).text =
                            record.orderId
                    purchasesList!!.addView(purchaseItem)



                    // Subscription purchases
                    if ((record.skus[0]) == "pelrivel.isavemoney.yearly" ||
                            (record.skus[0]) == "pelrivel.isavemoney.subscription" ||
                            (record.skus[0]) == "pelrivel.isavemoney.6months"
                    ) {
                        subscriptionLabel!!.visibility = View.VISIBLE
                        (purchaseItem.findViewById<View>(R.id.iv_calender) as ImageView).setImageDrawable(
                                ContextCompat.getDrawable(activity!!, R.drawable.ic_green_energy)
                        )

                    }
                }
            }

        } catch (npe: NullPointerException) {
            Log.v("Fr_Premium", "NullPointerException ${npe.message}")
        } catch (ex: Exception) {
            Log.v("Fr_Premium", "Exception ${ex.message}")
        }
    }

    /**
     * Fallback for when billing reports no purchases. It shows the order number saved under
     * pref_order_number, dated with the current time rather than a purchase time, or finishes the
     * activity when no order is stored.
     */
    private fun verification() {
        try {
            val order: String? = preferences?.getString("pref_order_number", "")
            purchasesList!!.removeAllViews()
            // The default from getString is an empty string, which counts as no saved order.
            if (order != null && order.isNotEmpty()) {
                val purchaseItem = activity!!.layoutInflater.inflate(R.layout.purchase_item, null)
                (purchaseItem.findViewById<View>(R.id.order_date) as TextView).text =
                        FormatUtils.formatDate(Calendar.getInstance().timeInMillis / 1000, dateFormat)
                (purchaseItem.findViewById<View>(R.id.order_number) as TextView).text = order
                purchasesList!!.addView(purchaseItem)
            } else {
                activity!!.finish()
            }
        } catch (npe: NullPointerException) {
            Log.v("Fr_Premium", "NullPointerException" + npe.message)

        } catch (ex: Exception) {
            Log.v("Fr_Premium", "Exception" + ex.message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fr_premium, container, false)
    }

    //onResume
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onViewCreated.
        onStateRefresh()
    }
    //onPause
    override fun onPause() {
        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        preferences = Prefs(context!!)
        dateFormat = preferences!!.getString("date_format", "MM/dd/yyyy").toString()

        continueButton = view.findViewById(R.id.btn_continue)
        subscriptionLabel = view.findViewById(R.id.tx_YourSubscription)
        purchasesList = view.findViewById<LinearLayout>(R.id.list_purchases)

        // ClickHandler accepts only indices 0 and 1, and both finish the activity.
        continueButton!!.setOnClickListener(ClickHandler(defaultIndex, this))

        backButton = view.findViewById<ImageButton>(R.id.Itn_back)
        backButton!!.setOnClickListener(ClickHandler(1, this))

        val debugPayload = view.findViewById<TextView>(R.id.debug_payload)

        // Called last, after purchasesList and subscriptionLabel are bound, because the purchase
        // callbacks write into those views.
        setupBilling()
    }

    open fun onStateRefresh() {
    }
}
