/*
 * Hosts the checkout screens in one frame container and shows one fragment at a time. At creation
 * it shows the premium screen when the launching intent carries a true "premium" extra, and the
 * purchase screen otherwise. Position callbacks from the base activity later swap screens through
 * the same replace path.
 */
package com.pelrivel.checkoutmodule

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.pelrivel.checkoutmodule.base.CheckoutHostActivity
import com.pelrivel.checkoutmodule.fragments.Fr_Premium
import com.pelrivel.checkoutmodule.fragments.Fr_Purchase
import com.pelrivel.checkoutmodule.fragments.Fr_subscription

import com.welrotor.diamondcoming.isavemoney.R


class UnlockFeaturesActivity : CheckoutHostActivity() {

    override fun onPositionSelected(pos: Int) {
        // Position 3 shows subscription and 1 shows premium; any other value, such as 0, 2 or a
        // negative number, falls back to purchase.
        if (pos == 3) {
            showFragment(Fr_subscription())
        } else if (pos == 1) {
            showFragment(Fr_Premium())
        } else {
            showFragment(Fr_Purchase())
        }
    }

    fun showFragment(aFragment: Fragment?) {
        // Replace removes the fragment already in the container, so repeated calls never stack
        // screens; a null argument throws at the non-null assertion.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.frame_container, aFragment!!, null)
            .commit()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_main_checkout)
        val i: Intent? = getIntent()
        if (i != null && i.getBooleanExtra("premium", false)) {
            showFragment(Fr_Premium())
        } else {
            showFragment(Fr_Purchase())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.getItemId()
        return super.onOptionsItemSelected(item)
    }
}
