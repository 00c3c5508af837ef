/*
 * Shows a subscription screen with three plan tiles, fills their price labels from billing offers,
 * and starts a purchase when a tile is tapped. onViewCreated binds the tiles and price labels,
 * then calls observeProducts, which creates a BillingViewModel and observes two streams using the
 * activity as lifecycle owner. The products stream writes prices into the labels by SKU. The
 * purchases stream checks a fixed SKU list and, on the first qualifying purchase, asks the host to
 * navigate once. The host activity must be a CheckoutHostActivity, because hostContext is cast to
 * it. onStop disconnects the view model, and onDestroyView calls the onPostSetup hook.
 */
package com.pelrivel.checkoutmodule.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.billing.model.Offer
import com.pelrivel.checkoutmodule.billing.viewmodel.BillingViewModel

open class Fr_subscription : Fragment() {

    /**
     * Set in onAttach; both navigation calls cast it to CheckoutHostActivity, so any other host
     * throws ClassCastException.
     */
    protected var hostContext: Context? = null
    private var billingViewModel: BillingViewModel? = null
    /**
     * Starts empty and is replaced wholesale by each non-null products emission, so purchaseSku
     * finds nothing until the first emission arrives.
     */
    var products: List<Offer> = ArrayList()
    var twelveMonthsLayout: ConstraintLayout? = null
    var sixMonthsLayout: ConstraintLayout? = null
    var threeMonthsLayout: ConstraintLayout? = null
    /**
     * Assigned in onViewCreated before observeProducts runs; the products observer dereferences
     * these with !! and depends on that order.
     */
    var threeMonthPrice: TextView? = null
    var sixMonthPrice: TextView? = null
    var twelveMonthPrice: TextView? = null
    /**
     * Guards navigation so repeated purchase emissions trigger it at most once per fragment
     * instance.
     */
    var premiumShown = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fr_subscription, container, false)
    }

    /**
     * Each call builds a fresh view model and registers new observers. The observers are tied to
     * the activity's lifecycle, not the fragment's view.
     */
    open fun observeProducts() {
        billingViewModel =  BillingViewModel(application = activity!!.application )
        billingViewModel!!.productsLiveData.observe(activity!!, androidx.lifecycle.Observer {
            // A null emission is ignored and the previous list is kept.
            if(it != null){
                products = it
                Log.v("LIST_PRODUCT_SUB", "Number of Sub: " + products.size.toString())
                for (item in products) {
                    Log.v("LIST_PRODUCT_SUB", "Product ${item.sku} ${item.price} " + item.description)
                    // Only three SKUs update a label; others are only logged, and a label whose
                    // SKU never arrives keeps its layout text.
                    when(item.sku) {
                        "pelrivel.isavemoney.subscription" -> {
                            threeMonthPrice!!.text = item.price
                        }
                        "pelrivel.isavemoney.6months" -> sixMonthPrice!!.text = item.price
                        "pelrivel.isavemoney.yearly" ->  twelveMonthPrice!!.text = item.price
                    }
                }

            }
        })

        // The nine SKUs whose purchase counts as already owned.
        val skus = listOf("isave.money.premium", "isave.money.limited.offer",
            "isave.money.low.offer", "isave.money.3payment",
            "isave.money.3payment.second", "isave.money.3payment.third",
            "pelrivel.isavemoney.yearly","pelrivel.isavemoney.subscription",
            "pelrivel.isavemoney.6months")
        // Declared outside the observer and captured by it, so once it becomes true it stays true
        // for all later emissions.
        var alreadyPurchased = false
        billingViewModel!!.purchasesLiveData.observe(activity!!,  {

            Log.v("LIST_PRODUCT", "Number Purchases: " + it.size.toString())

            for (purchase in it) {
                for (skuName in skus) {
                    // A purchase counts only if its SKU is in the list and its orderId is non-null
                    // and non-empty; a listed SKU with orderId "" is ignored.
                    if (skuName == purchase.sku
                        && purchase.orderId != null && purchase.orderId != ""
                    ) {
                        alreadyPurchased = true
                    }
                }
            }
            if (alreadyPurchased) {
                if(!premiumShown) {
                    premiumShown = true
                    Log.v("LIST_PRODUCT", "Show premium page ")
                    (hostContext as CheckoutHostActivity).navigate(1)
                }
            }

        })
    }


    /**
     * Linear scan of the loaded offers; with duplicate SKUs the last match wins, and an unknown
     * SKU launches nothing. billingViewModel already exists here because the click listeners are
     * set after observeProducts.
     */
    open fun purchaseSku(sku: String ){
        var foundOffer : Offer? = null
        for(item in products){
            if(item.sku == sku) foundOffer = item
        }

        if(foundOffer != null)
            billingViewModel!!.launchPurchase(activity!!, foundOffer!!)
    }

    /**
     * Keeps the context for later casting to the host activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val mSharedPreferences: SharedPreferences =  context!!.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        view.findViewById<ImageButton>(R.id.Itn_back).setOnClickListener {
            (hostContext as CheckoutHostActivity).navigate(2)
        }

        twelveMonthsLayout = view.findViewById<ConstraintLayout>(R.id.subscription_12_months)
        sixMonthsLayout = view.findViewById<ConstraintLayout>(R.id.subscription_6_months)
        threeMonthsLayout = view.findViewById<ConstraintLayout>(R.id.subscription_3_months)
        threeMonthPrice = view.findViewById<TextView>(R.id.sub_3month_price)
        sixMonthPrice = view.findViewById<TextView>((R.id.sub_6month_price))
        twelveMonthPrice = view.findViewById<TextView>((R.id.sub_12month_price))

        // Must follow the price-label lookups and precede the click listeners, so the observers
        // can write prices and purchaseSku has a view model.
        observeProducts()
        twelveMonthsLayout!!.setOnClickListener({ purchaseSku("pelrivel.isavemoney.yearly") })
        sixMonthsLayout!!.setOnClickListener { purchaseSku("pelrivel.isavemoney.6months")  }
        threeMonthsLayout!!.setOnClickListener { purchaseSku("pelrivel.isavemoney.subscription")  }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Calls the subclass hook after the view is torn down; it is empty in this class.
        onPostSetup()
    }

    open fun onPostSetup() {}

    override fun onStop() {
        super.onStop()
        // Safe call, because the view model is null if the view was never created.
        billingViewModel?.disconnect()
    }

}
