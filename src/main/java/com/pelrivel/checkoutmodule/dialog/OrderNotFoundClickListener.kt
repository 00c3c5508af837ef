/*
 * Routes clicks from the order-not-found dialog by the index fixed at construction. Some branches
 * close the dialog or swap its panels, and the submit branch checks the typed order number. Every
 * check writes its error onto the dialog's field and stops at the first failure. A number that
 * passes is uppercased, the progress bar is shown, and OrderLookup.lookup runs with an
 * OrderResultListener that holds the dialog and the number.
 */
package com.pelrivel.checkoutmodule.dialog

import android.view.View
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Locale

/**
 * index must be one of 0 to 4, matching how OrderNotFoundDialog.onCreateDialog wires its buttons;
 * any other value throws on click.
 */
class OrderNotFoundClickListener(private val index: Int, private val orderFoundDialog: OrderNotFoundDialog) : View.OnClickListener {


    override fun onClick(view: View) {
        when (index) {
            // resultListener may be null, and then the dialog just closes with no result reported.
            0 -> {
                // Contact us
                orderFoundDialog.resultListener?.onResult(3, "")
                orderFoundDialog.dismiss()

            }

            // The dialog stays open; only the two panels swap visibility, which makes the order
            // number field reachable.
            1 -> {
                // Enter order number
                orderFoundDialog.purchaseNotFoundLayout.visibility = View.GONE
                orderFoundDialog.lookupOrderLayout.visibility = View.VISIBLE

            }

            2 -> {
                // Cancel
                orderFoundDialog.dismiss()

            }

            3 -> {
                // Canel lookup
                orderFoundDialog.dismiss()
            }
            4 -> {
                // Submit loop up number

                if (orderFoundDialog.orderNumberField.text == null) {
                    orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.enter_order_number)
                    return
                }

                if (orderFoundDialog.orderNumberField.text.toString() == "") {
                    orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.enter_order_number)
                    return
                }

                // When skipPrefixCheck is true, the four format checks are skipped, so any
                // non-empty entry reaches the lookup.
                if (!orderFoundDialog.skipPrefixCheck) {
                    // The prefix check ignores case; take(3) on a shorter entry returns the whole
                    // entry, so "gp" fails here.
                    if (orderFoundDialog.orderNumberField.text.toString().take(3).lowercase(Locale.getDefault()) != "gpa") {
                        orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.invalid_order_number)
                        return
                    }

                    // The length counts the prefix, so "GPA.1234-5" (10 characters) passes, while
                    // "GPA.123-5" (9 characters) gets the error.
                    if (orderFoundDialog.orderNumberField.text.toString().length < 10) {
                        orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.enter_order_number_none_valid)
                        return
                    }

                    // Only the presence of '.' and '-' is checked, not where they sit;
                    // "GPA.1234-5" has both and passes.
                    if (orderFoundDialog.orderNumberField.text.toString().indexOf(".") == -1) {
                        orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.enter_order_number_none_valid)
                        return
                    }

                    if (orderFoundDialog.orderNumberField.text.toString().indexOf("-") == -1) {
                        orderFoundDialog.orderNumberField.error = orderFoundDialog.getString(R.string.enter_order_number_none_valid)
                        return
                    }

                }

                val orderNumber = orderFoundDialog.orderNumberField.text.toString()
                // The same uppercased form goes to both the lookup and the result listener, so
                // "gpa.1234-5" becomes "GPA.1234-5" for both.
                val orderNumberCase = orderNumber.uppercase(Locale.getDefault())

                // This listener never hides the bar again.
                orderFoundDialog.setProgressVisible(true)
                // context!! throws if the dialog is no longer attached when submit is pressed.
                OrderLookup.lookup(
                    orderNumberCase,
                    orderFoundDialog.context!!,
                    OrderResultListener(orderFoundDialog, orderNumberCase)
                )
            }

            else -> throw NullPointerException()
        }
    }


}
