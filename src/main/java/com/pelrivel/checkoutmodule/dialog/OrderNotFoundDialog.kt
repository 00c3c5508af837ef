/*
 * Shows a two-panel dialog. The first panel offers contact, enter-number and cancel buttons. The
 * second holds an order number field, cancel and submit buttons, and a progress bar.
 * onCreateDialog inflates the layout and stores each view in a lateinit field, then gives each
 * button an OrderNotFoundClickListener with its own index. Those listeners read and change the
 * fields directly, so the fields must be set before any click arrives. The owning screen assigns
 * resultListener; typing in the field clears any validation error left by the last submit.
 */
package com.pelrivel.checkoutmodule.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.Prefs

/**
 * Constructor takes skipPrefixCheck; when true, a submitted order number only has to be non-empty
 * before lookup. The system re-creates it with the default; that copy has no resultListener and
 * closes at once.
 */
class OrderNotFoundDialog(val skipPrefixCheck: Boolean = false) : DialogFragment() {

    /**
     * Rebuilt from the dialog's context on each onCreateDialog call.
     */
    lateinit var contextHelper: Prefs

    lateinit var dialogBuilder: AlertDialog.Builder
    lateinit var progressBar: ProgressBar
    lateinit var contactUsButton: Button
    lateinit var enterNumberButton: Button
    lateinit var cancelNotFoundButton: Button
    lateinit var purchaseNotFoundLayout: LinearLayout
    lateinit var lookupOrderLayout: LinearLayout
    lateinit var orderNumberField: EditText
    lateinit var cancelLookupButton: Button
    lateinit var orderNumberLoopButton: Button
    /**
     * This is a plain field and is not written to the saved instance state.
     */
    var resultListener: OrderLookupListener? = null

    /*
     * Overrides
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first creation savedInstanceState is null, so the dialog proceeds even when no
        // listener has been set yet.
        if (savedInstanceState != null && resultListener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if onCreateDialog runs while the fragment is detached.
        contextHelper = Prefs(context!!)

        dialogBuilder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater

        // The view is inflated with a null parent because AlertDialog supplies the container
        // through setView. The layout's root must be a FrameLayout, or this cast throws.
        val promoCodeCheckoutView = inflater.inflate(R.layout.order_not_found_dialog, null) as FrameLayout

        contactUsButton = promoCodeCheckoutView.findViewById(R.id.contact_us)
        enterNumberButton = promoCodeCheckoutView.findViewById(R.id.enter_number)
        cancelNotFoundButton = promoCodeCheckoutView.findViewById(R.id.cancel_not_found)
        purchaseNotFoundLayout = promoCodeCheckoutView.findViewById(R.id.purchase_not_found)
        lookupOrderLayout = promoCodeCheckoutView.findViewById(R.id.lookup_order)
        orderNumberField = promoCodeCheckoutView.findViewById(R.id.order_number)
        cancelLookupButton = promoCodeCheckoutView.findViewById(R.id.cancel_loop_up)
        orderNumberLoopButton = promoCodeCheckoutView.findViewById(R.id.order_number_loop)
        progressBar = promoCodeCheckoutView.findViewById(R.id.progressBar)

        dialogBuilder.setView(promoCodeCheckoutView)

        // Each index here must match a branch in OrderNotFoundClickListener.onClick; 0 to 4 map to
        // contact, enter number, cancel, cancel lookup and submit.
        contactUsButton.setOnClickListener(OrderNotFoundClickListener(0, this))
        enterNumberButton.setOnClickListener(OrderNotFoundClickListener(1, this))
        cancelNotFoundButton.setOnClickListener(OrderNotFoundClickListener(2, this))
        cancelLookupButton.setOnClickListener(OrderNotFoundClickListener(3, this))
        orderNumberLoopButton.setOnClickListener(OrderNotFoundClickListener(4, this))

        orderNumberField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit clears the error, so a message from the previous submit disappears as
                // soon as the user types.
                orderNumberField.error = null
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The dialog has no builder-added buttons; all actions come from the inflated view.
        return dialogBuilder.create()
    }

    /**
     * Shows/hides the progress bar
     *
     * @param visibleProgress - True to show progress bar
     */
    fun setProgressVisible(visibleProgress: Boolean) {

        // If onCreateDialog has not run yet, reading progressBar would throw
        // UninitializedPropertyAccessException, so the call returns without doing anything.
        if(!this::progressBar.isInitialized){
            return
        }

        if (visibleProgress) {
            progressBar.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
            progressBar.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * In the shown code, onResult is sent only code 3 with an empty message, from the contact
     * button.
     */
    interface OrderLookupListener {
        fun onResult(resultCode: Int, message: String)
        fun onOrderNumber(orderNumber: String)
    }
}
