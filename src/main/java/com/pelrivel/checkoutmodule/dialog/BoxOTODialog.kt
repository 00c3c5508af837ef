/*
 * Builds a one-time-offer dialog that shows a regular price beside a discounted price. Both prices
 * are passed as strings in the fragment arguments under "original" and "discount". onCreateDialog
 * inflates the offer layout and fills the two price texts by putting localized labels in front of
 * them. It then gives each of the three buttons a listener built from an action code and this
 * dialog. getAcceptListener hands out mOnAcceptDiscount, so that field must be assigned before the
 * method is called. The system re-creates it with the defaults; that copy has no mOnAcceptDiscount
 * and closes at once.
 */
package com.pelrivel.checkoutmodule.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import unnamed.BoxOTODialogClickListener

class BoxOTODialog(var mContext: Context? = null, bundle: Bundle? = null) : DialogFragment() {

    var maybeLaterButton: Button? = null
    var interestedButton: Button? = null
    var closeButton: ImageButton? = null
    var discountPriceView:TextView? = null
    var regularPriceView:TextView? = null
    var originalPrice: String? =null
    var discountAmount: String? =null

    lateinit var mOnAcceptDiscount: DiscountListener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && !this::mOnAcceptDiscount.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        val bundle = arguments
        if (bundle != null) {
            // A missing key gives an empty string, and the matching label is then shown with no
            // amount after it.
            originalPrice = bundle.getString("original", "")
            discountAmount = arguments!!.getString("discount", "")
        }
        val prefs = mContext!!.getSharedPreferences("iSaveMoney", 0).edit()

        val backup = BackupManager(mContext)
        val builder = AlertDialog.Builder(context)
        requireActivity().run {
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_box_oto, null)
            val upgradeMessage = dialogView.findViewById<TextView>(R.id.upgrade_message)

            interestedButton = dialogView.findViewById<View>(R.id.btn_Interested) as Button
            maybeLaterButton=dialogView.findViewById<View>(R.id.tx_Maybe_Later) as Button
            discountPriceView=dialogView.findViewById<View>(R.id.discounterPrice) as TextView
            regularPriceView=dialogView.findViewById<View>(R.id.regularPrice) as TextView
            closeButton = dialogView.findViewById<View>(R.id.iv_close) as ImageButton

            // Plain concatenation: a label followed by a price such as "9.99" puts the price
            // directly after the label text, and no separator is added here.
            regularPriceView!!.text=context!!.getString(R.string.Regular_Price)+originalPrice
            discountPriceView!!.text=context!!.getString(R.string.Only_Pay)+discountAmount

            // Codes 0, 1 and 2 go to Maybe Later, Interested and Close.
            maybeLaterButton!!.setOnClickListener(BoxOTODialogClickListener(0, this@BoxOTODialog))
            interestedButton!!.setOnClickListener(BoxOTODialogClickListener(1, this@BoxOTODialog))
            closeButton!!.setOnClickListener(BoxOTODialogClickListener(2, this@BoxOTODialog))

            builder.setView(dialogView)
        }
        return builder.create()

    }

    /**
     * Throws UninitializedPropertyAccessException if it is called before mOnAcceptDiscount is
     * assigned.
     */
    fun getAcceptListener(): DiscountListener {
        return mOnAcceptDiscount
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callback pair that the host supplies; this class only stores it and returns it through
     * getAcceptListener.
     */
    interface DiscountListener {
        fun onAcceptDiscount()
        fun onDeclineDiscount()
    }
}
