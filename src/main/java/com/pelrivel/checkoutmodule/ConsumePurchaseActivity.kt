/*
 * Shows a screen where the user confirms giving up a purchase: Cancel just closes it, while
 * Continue resets the stored plan to "free" and then shows a message dialog whose single button
 * gets an ExitClickListener for this activity. Alongside this, it takes the activity-scoped
 * BillingViewModel and copies its purchases and consumed-purchases LiveData lists into fields. All
 * of this wiring happens in onCreate, which must run before either list field is read.
 */
package com.pelrivel.checkoutmodule

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.billing.model.Offer
import com.pelrivel.checkoutmodule.billing.model.Purchase
import com.pelrivel.checkoutmodule.billing.viewmodel.BillingViewModel
import app.settings.AppPreferences
import app.common.ui.BaseActivity

class ConsumePurchaseActivity: BaseActivity() {

    /**
     * Set only by the purchases observer in onCreate; because it is lateinit, reading it before
     * the first non-null emission throws.
     */
    lateinit var purchases: List<Purchase>
    lateinit var consumedPurchases: List<Purchase>
    var selectedProducts = ArrayList<Offer>()
    lateinit var myPreferences: AppPreferences
    var viewModel: BillingViewModel? = null
    var cancelButton: Button? = null
    var continueButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consume_purchase)
        val myToolbar = findViewById<View>(R.id.my_toolbar) as Toolbar
        this.setSupportActionBar(myToolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.title = getString(R.string.consume_purchase)
        // myPreferences must be assigned here before the Continue handler calls setLicenceType on it.
        myPreferences = AppPreferences(this.applicationContext)
        this.supportActionBar!!.setDisplayShowHomeEnabled(true)
        this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)

        val rootLayout = findViewById<LinearLayout>(R.id.list_purchases)
        continueButton = findViewById(R.id.continue_button)
        cancelButton = findViewById(R.id.cancel_button)

        cancelButton!!.setOnClickListener {
            this.finish()
        }

        continueButton!!.setOnClickListener {
            for (product in selectedProducts) {
            }
            // The plan is overwritten before the dialog appears, so the change holds even if the
            // dialog is dismissed without its button being tapped.
            myPreferences.setLicenceType("free")
            val alertDialogBuilder = AlertDialog.Builder(this)
            alertDialogBuilder.setMessage(getString(R.string.consume_purchase_consumed))
            alertDialogBuilder.setPositiveButton(
                    getString(R.string.consume_purchase_exit),
                    ExitClickListener(this)
            )
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
        // ViewModelProvider scopes the model to this activity, so it outlives configuration
        // changes and the observers below attach to the same instance.
        viewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // With the activity as owner, updates arrive only while it is started and stop on destroy;
        // a null list is ignored, so the field keeps its last value.
        viewModel!!.purchasesLiveData.observe(this, object : Observer<List<Purchase>> {
            override fun onChanged(purchaseList: List<Purchase>?) {
                purchaseList?.let {
                    this@ConsumePurchaseActivity.purchases = it
                }
            }
        })

        viewModel!!.consumedPurchasesLiveData
                .observe(this, object : Observer<List<Purchase>> {
                    override fun onChanged(consumedPurchaseList: List<Purchase>?) {
                        consumedPurchaseList?.let {
                            this@ConsumePurchaseActivity.consumedPurchases = it
                        }
                    }
                })
    }

    /**
     * Every menu item, including the home-as-up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        this.finish()
        return super.onOptionsItemSelected(item)
    }
}
