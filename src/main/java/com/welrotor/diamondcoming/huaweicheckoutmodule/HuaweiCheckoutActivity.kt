/*
 * Hosts the Huawei checkout screens in one frame container. The launching intent picks the first
 * screen, and later screens are swapped in when the base activity reports a selected position.
 * Each switch builds a new fragment and replaces the current one.
 */
package com.welrotor.diamondcoming.huaweicheckoutmodule

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.PremiumFragment
import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.PurchaseFragment
import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.SubscribeFragment
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.checkoutmodule.base.CheckoutHostActivity

class HuaweiCheckoutActivity:CheckoutHostActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_huawei_checkout)

        // The premium extra defaults to false, so a missing intent or a missing extra opens the
        // purchase offer.
        if((intent!=null)&&intent.getBooleanExtra("premium",false))
            showFragment(PremiumFragment())
        else
            showFragment(PurchaseFragment())
    }


    /**
     * replace keeps one checkout fragment in the container at a time; commit is asynchronous, so
     * the fragment is not yet attached when this returns.
     */
    fun showFragment(fragment: Fragment) {
            val m = supportFragmentManager
            val t = m.beginTransaction()
            t.replace(R.id.frame_container, fragment)
            t.commit()
    }



    // 1 opens the premium screen, 3 the subscriptions, anything else the purchase offer
    override fun onPositionSelected(screen: Int) {
        when(screen) {
            1 -> showFragment(PremiumFragment())
            3 -> showFragment(SubscribeFragment())
            else -> showFragment(PurchaseFragment())
        }
    }


override fun onOptionsItemSelected(item: MenuItem): Boolean {

    val id = item.itemId



    return super.onOptionsItemSelected(item)
}
}
