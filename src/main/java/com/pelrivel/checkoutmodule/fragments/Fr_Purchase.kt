/*
 * Base purchase-screen fragment that binds its layout views, connects a BillingViewModel and
 * updates buttons as billing data arrives. onViewCreated binds the views and then calls
 * setupBilling, which observes three LiveData streams. Regular and subscription offer lists go to
 * PurchaseObserver instances told apart by position 0 or 1, and purchases go to an inline
 * observer. Offer lists fill the offers fields, selectOffer picks the current offer, and
 * updateButtons redraws the buy label and the struck-through original price from selectedOffer and
 * premiumOffer. Open methods let subclasses replace the offer box, purchase and launch behavior,
 * and the view model is released in onStop.
 */
package com.pelrivel.checkoutmodule.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.Prefs
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.billing.model.Offer
import com.pelrivel.checkoutmodule.billing.model.Purchase
import com.pelrivel.checkoutmodule.billing.viewmodel.BillingViewModel
import com.pelrivel.checkoutmodule.dialog.BoxOTODialog
import com.pelrivel.checkoutmodule.listeners.PromoClickListener
import app.format.FormatUtils
import unnamed.OfferClickListener

open class Fr_Purchase: Fragment() {

    /**
     * Set in onAttach; getAppContext returns it, so calling that before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    lateinit var buyButton : Button
    lateinit var restorePurchaseButton : Button
    lateinit var promoCodeButton : Button
    lateinit var discountPriceText: TextView
    lateinit var monthlyPriceButton: Button
    lateinit var subButton: Button
    lateinit var backButton: ImageButton
    /**
     * Filled in onViewCreated with one inflated row per entry of the others_premium_features
     * string array.
     */
    lateinit var featuresLayout : LinearLayout // LINEAR LAYOUT LIST OF FEATURES

    /**
     * Created in setupBilling; methods that dereference it with !! throw if they run before that.
     */
    var viewModel: BillingViewModel? = null
    /**
     * Replaced as a whole by PurchaseObserver position 0; findOffer and selectOffer search only
     * this list, never subscriptionOffers.
     */
    var offers: List<Offer> = mutableListOf()
    var subscriptionOffers: List<Offer> = mutableListOf()
    /**
     * Set by selectOffer only for the isave.money.premium sku; updateButtons shows its price as
     * the original price when another offer is selected.
     */
    var premiumOffer: Offer? = null
    var selectedOffer: Offer? = null
    /**
     * Once true it stays true here, so the premium page is requested at most once per fragment
     * instance.
     */
    var premiumShown = false
    lateinit var prefs: Prefs
    var purchases: List<Purchase> = mutableListOf()

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The same Bundle goes to the dialog constructor and to its arguments; accepting selects the
     * limited offer, declining finishes the host activity, and context!! throws if the fragment is
     * detached.
     */
    open fun showOffersBox(originalPrice: String, discountPrice: String) {
        val dialog: BoxOTODialog
        val bundle = Bundle()
        bundle.putString("original", originalPrice)
        bundle.putString("discount", discountPrice)
        dialog = BoxOTODialog(context!!, bundle)
        dialog.arguments = bundle
        dialog.mOnAcceptDiscount = object : BoxOTODialog.DiscountListener {
            override fun onAcceptDiscount() {
                selectLimitedOffer()
            }

            override fun onDeclineDiscount() {
                activity!!.finish()
            }
        }

        dialog.show(childFragmentManager, "RedeemOptionsDialog")

        FormatUtils.sendEvent("show_offers_box", 93, context)
    }

    fun getAppContext(): Context {
        return mContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Scans the whole list and keeps the last match, so with duplicate skus the later offer wins;
     * returns null for an empty list or no match.
     */
    fun findOffer(sku: String): Offer? {
        var offerResult: Offer? = null
        for (offer in offers) {
            if (offer.sku == sku) {
                offerResult = offer
            }
        }
        return offerResult
    }

    /**
     * Does nothing while no offer is selected; otherwise passes the host activity and the offer to
     * the view model.
     */
    open fun buySelectedOffer() {
        val offer = selectedOffer ?: return
        viewModel!!.purchase(activity!!, offer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Starts by hiding the discount text and showing the promo button, so each call redraws from
     * that default. With the limited offer at $4.99 selected and the premium offer at $9.99, the
     * button reads "($4.99) " plus buy_now, the discount text shows original_price plus "$9.99"
     * struck through, and the promo button is hidden. If premiumOffer is null or has the selected
     * sku, only the buy label changes.
     */
    @SuppressLint("SetTextI18n", "StringFormatMatches")
    fun updateButtons() {
        discountPriceText.visibility = View.GONE
        promoCodeButton.visibility = View.VISIBLE

        val selected = selectedOffer
        if (selected != null) {
            buyButton.text = "(" + selected.price + ") " + getAppContext().getString(R.string.buy_now)
            val oldPrice = premiumOffer
            selected.let {
                oldPrice?.let {
                    if (oldPrice.sku != selected.sku) {
                        discountPriceText.visibility = View.VISIBLE
                        val origText = getString(R.string.original_price)
                        discountPriceText.text = origText + oldPrice.price
                        discountPriceText.paintFlags = discountPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        promoCodeButton.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each matching offer becomes selectedOffer and triggers a redraw. Selecting a non-premium sku
     * leaves premiumOffer as it was, which keeps the premium price available for comparison.
     */
    fun selectOffer(sku: String) {
        for (offer in offers) {
            if (offer.sku == sku) {
                selectedOffer = offer
                if (sku == "isave.money.premium") {
                    premiumOffer = offer
                }
                updateButtons()
            }
        }
    }

    /**
     * If the limited sku is not in offers, selectedOffer keeps its previous value and the buttons
     * are redrawn for that offer.
     */
    open fun selectLimitedOffer() {
        selectOffer("isave.money.limited.offer")
        updateButtons()
    }

    open fun setupBilling() {
        val app = activity!!.application
        viewModel = BillingViewModel(app)
        viewModel!!.billing.connect()
        // The position argument picks which branch of PurchaseObserver.onChanged handles the list;
        // all three observers use the activity as lifecycle owner, not the fragment's view.
        viewModel!!.offersLiveData.observe(activity!!, PurchaseObserver(0, this))
        viewModel!!.subscriptionOffersLiveData.observe(activity!!, PurchaseObserver(1, this))

        Log.v("LIST_PRODUCT", "Get list purchases")
        // Skus whose owned purchase opens the premium page.
        var purchaseSkuList = listOf("isave.money.premium", "isave.money.limited.offer", "isave.money.low.offer", "isave.money.3payment", "isave.money.3payment.second", "isave.money.3payment.third", "pelrivel.isavemoney.yearly", "pelrivel.isavemoney.subscription", "pelrivel.isavemoney.6months")
        var showPremiumContent = false

        // A purchase counts only when its sku is in purchaseSkuList and its purchaseToken is
        // neither null nor empty. showPremiumContent lives outside the lambda, so once set it
        // stays true for later emissions.
        viewModel!!.purchasesLiveData.observe(activity!!, Observer<List<Purchase>>{ item ->
            purchases = item
            Log.v("LIST_PRODUCT", "Number Purchases: " + purchases.size)
            for(pu in purchases) {
                for (sku in purchaseSkuList) {
                    if (sku == pu.sku) {
                        if (pu.details.purchaseToken != null && pu.details.purchaseToken != "") {
                            showPremiumContent = true
                            Log.v("LIST_PURCHASES", "Number Purchases: " + pu.sku + " " + pu.details.purchaseToken + " " + pu.details.originalJson)
                        }
                    }
                }
            }

            // The observer fires on every purchases emission, so premiumShown limits showPage(1)
            // to one call; the cast requires the attached context to be a CheckoutHostActivity.
            if ((showPremiumContent) && (!premiumShown)) {
                premiumShown = true
                Log.v("LIST_PRODUCT", "Show premium page ")
                (getAppContext() as CheckoutHostActivity).showPage(1)
            }

        })

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; container only supplies layout params.
        val view = inflater.inflate(R.layout.fr_purchase, container, false)

        return view
    }

    /**
     * The counter is raised before the offers are checked. Stored counts 0, 1 and 2 become 1, 2
     * and 3, and each of these launches can show the box. From 3 on, or when either offer is
     * missing from offers, the activity finishes instead.
     */
    open fun showOfferOnLaunch() {
        var num_time_oto = prefs.getInt("number_time_oto_show", 0)

        if (num_time_oto < 3) {
            prefs.putInt("number_time_oto_show", num_time_oto + 1)
            val offerPremium = findOffer("isave.money.premium")
            val offerLimited = findOffer("isave.money.limited.offer")
            if ((offerPremium != null) && (offerLimited != null)) {
                showOffersBox(offerPremium.price, offerLimited.price)
            } else activity!!.finish()
        } else activity!!.finish()
    }

    /**
     * Calls onStartHook, which is empty here and left for subclasses to override.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onStartHook()
    }

    open fun onStartHook() {

    }

    /**
     * The safe call skips release when setupBilling never created a view model.
     */
    override fun onStop() {
        super.onStop()
        viewModel?.release()
    }

    /**
     * Always false here; subclasses can override it.
     */
    open fun isSubscriptionRequired(): Boolean {
        return false
    }

    /**
     * Prefs and all views are bound before setupBilling, because its observers can call
     * updateButtons and write monthlyPriceButton, which both need these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        prefs = Prefs(context!!)
        buyButton = view.findViewById(R.id.btn_Buy)
        subButton = view.findViewById(R.id.btn_sub)
        backButton = view.findViewById(R.id.Itn_back)
        restorePurchaseButton = view.findViewById(R.id.btn_Restore_Purchase)
        promoCodeButton = view.findViewById(R.id.btn_promocode)
        discountPriceText = view.findViewById(R.id.discountPrint)
        monthlyPriceButton = view.findViewById(R.id.btn_sub)
        featuresLayout = view.findViewById(R.id.other_features)

        // Stays hidden until PurchaseObserver position 1 parses a yearly price.
        monthlyPriceButton.visibility = View.GONE

        setupBilling()

        backButton.setOnClickListener(OfferClickListener(0, this))

        buyButton.setOnClickListener(OfferClickListener(1, this))
        restorePurchaseButton.setOnClickListener(OfferClickListener(2, this))
        subButton.setOnClickListener(OfferClickListener(3, this))

        promoCodeButton.setOnClickListener(PromoClickListener(this))

        val other_premium_features = context!!.resources.getStringArray(R.array.others_premium_features)
        val inflater = activity!!.layoutInflater
        for (s in other_premium_features) {
            // Each row is inflated with no parent and then added to featuresLayout.
            val view: View = inflater.inflate(R.layout.product_feature_layout, null)
            val text = view.findViewById<TextView>(R.id.feature_name)
            text.text = s
            featuresLayout.addView(view)
        }
    }

    /**
     * Casts each emitted value to List<Offer>; position 0 handles regular offers and position 1
     * handles subscription offers.
     */
    class PurchaseObserver<T: Any?>(val position: Int, val fr_purchase: Fr_Purchase) : Observer<T> {

        override fun onChanged(t: T?) {

            when (position) {
                0 -> {
                    // A null list is ignored, and the earlier offers stay in place.
                    val offers = t as List<Offer>?
                    if (offers != null) {
                        fr_purchase.offers = offers
                        // Only a non-empty list selects the premium offer.
                        if (fr_purchase.offers.size > 0) {
                            fr_purchase.selectOffer("isave.money.premium")
                            fr_purchase.updateButtons()
                        }
                    }
                }

                1 -> {
                    val offers = t as List<Offer>?
                    if (offers != null) {
                        fr_purchase.subscriptionOffers = offers
                        for (item in offers) {
                            // Only the yearly subscription gets a derived monthly price on
                            // monthlyPriceButton.
                            if (item.sku == "pelrivel.isavemoney.yearly") {
                                val priceStr = item.price
                                if (priceStr != null) {
                                    // keep only digits and separators to derive a monthly price from the yearly one
                                    var priceValueTruncated = ""
                                    for (s in priceStr) {
                                        // For example, "€47,88" becomes "47,88" here, then "47.88"
                                        // after the replace. That divides to 3.99, which prints as
                                        // "3.99" with the default locale's separators.
                                        if ("0123456789.,".indexOf(s) > -1) {
                                            priceValueTruncated += s
                                        }
                                    }
                                    priceValueTruncated = priceValueTruncated.replace(",", ".")
                                    // Holds either the parse error or a failure while setting the
                                    // text, such as context!! on a detached fragment; in both
                                    // cases the button's visibility is left as it was.
                                    var err: Exception? = null

                                    try {
                                        val priceValue = priceValueTruncated.toDouble()
                                        val monthlyPrice = priceValue / 12

                                        try {
                                            // Replaces the {pricemonth} placeholder in the
                                            // go_monthly string with the formatted monthly price.
                                            fr_purchase.monthlyPriceButton.text = fr_purchase.context!!.getString(
                                                R.string.go_monthly).replace("{pricemonth}", String.format("%,.2f", monthlyPrice))
                                            fr_purchase.monthlyPriceButton.visibility = View.VISIBLE
                                        } catch (ex: Exception) {
                                            err = ex
                                        }
                                    } catch (e: Exception) {
                                        err = e
                                    }

                                    if (err != null) {
                                        Log.v("Fr_subscription", "Error convert number: " + err.message)
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }

    }


}
