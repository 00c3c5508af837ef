/*
 * Shows a dialog where a typed promo code picks an offer identifier, stored in offerCode. On save,
 * PromoCodeClickListener passes that identifier to resultListener. onCreateDialog inflates the
 * layout, keeps its views in lateinit fields, attaches a text watcher and wires cancel and save as
 * indices 0 and 1. Each text change recomputes offerCode from the whole current text, so the last
 * edit decides what save sends.
 */
package com.pelrivel.checkoutmodule.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Locale

class PromoCodeDialog : DialogFragment() {

    lateinit var discountText: TextView
    lateinit var promoCodeField: EditText
    lateinit var cancelButton: Button
    lateinit var saveButton: Button

    var resultListener: PromoCodeListener? = null
    /**
     * Stays null until the first edit, so saving before typing passes nothing to the listener.
     */
    var offerCode: String? = null
    /**
     * Matched against the whole field text, ignoring case.
     */
    val primaryPromoCode = "LOVEIT"
    val secondaryPromoCode = "MYCHOICE"

    /*
     * Overrides
     */

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater

        // The layout's root must be a LinearLayout, or this cast throws.
        val promoCodeCheckoutView = inflater.inflate(R.layout.dialog_promo_code_checkout, null) as LinearLayout

        discountText = promoCodeCheckoutView.findViewById(R.id.promo_code_discount)
        promoCodeField = promoCodeCheckoutView.findViewById(R.id.promoCode)
        cancelButton = promoCodeCheckoutView.findViewById(R.id.btn_cancel)
        saveButton = promoCodeCheckoutView.findViewById(R.id.btn_save)

        promoCodeField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both sides are uppercased with the default locale, so "loveit" and "LoveIt"
                // match, but a partial entry such as "LOVE" does not.
                if (primaryPromoCode.uppercase(Locale.getDefault()) == s.toString().uppercase(Locale.getDefault())) {
                    Log.v("TxtProme", s.toString())
                    discountText.text = getString(R.string.discount_30percent)
                    discountText.visibility = View.VISIBLE


                    offerCode = "isave.money.limited.offer"

                } else {
                    // Example: typing "mychoice" shows the 50 percent text and sets the low offer
                    // identifier.
                    if (secondaryPromoCode.uppercase(Locale.getDefault()) == s.toString().uppercase(Locale.getDefault())) {
                        Log.v("TxtProme", s.toString())
                        discountText.text = getString(R.string.discount_50percent)
                        discountText.visibility = View.VISIBLE


                        offerCode = "isave.money.low.offer"
                    } else {
                        Log.v("TxtProme", "no $s")
                        discountText.text = ""
                        discountText.visibility = View.GONE


                        // Any other text, including an empty field, hides the label and falls back
                        // to the premium identifier, so after the first edit offerCode is never
                        // null.
                        offerCode = "isave.money.premium"
                    }
                }

            }

            override fun afterTextChanged(s: Editable) {}
        })
        // These indices must match the branches in PromoCodeClickListener.onClick.
        cancelButton.setOnClickListener(PromoCodeClickListener(0, this))
        saveButton.setOnClickListener(PromoCodeClickListener(1, this))

        builder.setView(promoCodeCheckoutView)

        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The argument is the offer identifier taken from offerCode, not the text the user typed.
     */
    interface PromoCodeListener {
        fun onPromoCodeSelected(promoCode: String)
    }
}
