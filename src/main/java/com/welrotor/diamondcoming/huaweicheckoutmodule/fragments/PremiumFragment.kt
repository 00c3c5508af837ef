/*
 * Lists the user's Huawei purchases on the premium screen and passes them to a license check.
 * setupBilling creates a billing repository, registers an init listener and a purchases listener,
 * then connects. Once init fires, purchases are queried. Each returned string is parsed, drawn as
 * an order row and added to a JSON array, which goes to LicenseApi together with a status callback
 * bound to this fragment. Two helpers write free or premium license state into preferences.
 */
package com.welrotor.diamondcoming.huaweicheckoutmodule.fragments

import android.util.Log
import android.view.View
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.fragments.Fr_Premium
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.format.FormatUtils
import com.store.huawei.billing.repository.BillingInitListener
import com.store.huawei.billing.repository.HuaweiBillingRepository
import com.store.huawei.billing.repository.PurchasesListener
import com.store.huawei.billing.callbacks.LicenseStatusCallback
import com.store.huawei.billing.license.LicenseApi
import java.util.Calendar

class PremiumFragment:Fr_Premium() {

    lateinit var hwBillingRepos:HuaweiBillingRepository

    override fun setupBilling() {

        hwBillingRepos = HuaweiBillingRepository(this.requireActivity())

        // The listeners are registered before connect() at the end of this method. The query runs
        // whatever the success flag says.
        hwBillingRepos.setInitListener(object:BillingInitListener{
                override fun onInit(success:Boolean){
                    hwBillingRepos.queryPurchases(null,1)
                }
            }
        )

        hwBillingRepos.setSetPurchasesListener(object:PurchasesListener{
            override fun onPurchases(listPurchase:ArrayList<String>) {
                // Clears the rows from any earlier callback, so a repeated result does not
                // duplicate order rows.
                purchasesList!!.removeAllViews()

                val purchases = JSONArray()

                for(purchasedProduct in listPurchase)
                    // A string that fails to parse or lacks a field is logged and skipped. If
                    // getLong fails after put, that object still goes to the license check but
                    // gets no row.
                    try {
                        val currentPurchase = JSONObject(purchasedProduct)
                        purchases.put(currentPurchase)
                        val time = currentPurchase.getLong("purchaseTimeMillis")
                        val dateString = currentPurchase.getString("payOrderId")

                        val inflater = activity!!.layoutInflater
                        val orderView = inflater.inflate(R.layout.purchase_item, null)
                        val orderDate = orderView.findViewById<View>(R.id.order_date) as TextView
                        // The stored time is in milliseconds and is divided by 1000 before
                        // formatting, for example 1700000000000 becomes 1700000000.
                        orderDate.text = FormatUtils.formatDate(time / 1000, dateFormat)
                        val orderNumber = orderView.findViewById<View>(R.id.order_number) as TextView
                        orderNumber.text = dateString
                        purchasesList!!.addView(orderView)
                    } catch (e: JSONException) {
                        Log.v("PremiumFragment", "JSONException " + e.message)
                    }


                // Runs once per callback even for an empty list, which sends "[]".
                LicenseApi.requestHuawei(this@PremiumFragment.requireContext(), purchases.toString(), LicenseStatusCallback(this@PremiumFragment))

            }
        }
        )


        hwBillingRepos.connect()

    }


    /**
     * License class 1 marks free and class 3 marks premium. Both helpers stamp the current time as
     * the last check.
     */
    fun saveFreeLicense(){
        preferences!!.putString("pref_licence", "free")
        preferences!!.putInt("pref_license_class", 1)
        val calendar = Calendar.getInstance()
        preferences!!.putLong("pref_last_checked_date", calendar.timeInMillis)
    }

    fun savePremiumLicense(orderId:String) {
        preferences!!.putString("pref_licence", "premium")
        preferences!!.putString("pref_order_number", orderId)
        preferences!!.putInt("pref_license_class", 3)
        preferences!!.putBoolean("pref_order_registered", true)
        val calendar = Calendar.getInstance()
        preferences!!.putLong("pref_last_checked_date", calendar.timeInMillis)
    }

    override fun onStateRefresh() {}


    override fun onResume() {
        super.onResume()
    }
}
