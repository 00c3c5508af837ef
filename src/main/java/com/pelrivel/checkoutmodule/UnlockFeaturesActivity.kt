package com.pelrivel.checkoutmodule

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment
import androidx.fragment.app.a_2

import c7.CheckoutFragment
import c7.FreeCheckoutFragment
import c7.PremiumCheckoutFragment

import com.welrotor.diamondcoming.isavemoney.R

import app.common.ui.BaseActivity

class UnlockFeaturesActivity : BaseActivity() {

    override fun onPositionSelected(pos: Int) {
        // Only 3 opens the plain checkout and 1 the premium one; every other position, including 0
        // and 2, falls back to the free checkout.
        if (pos == 3) {
            showFragment(CheckoutFragment())
        } else if (pos == 1) {
            showFragment(PremiumCheckoutFragment())
        } else {
            showFragment(FreeCheckoutFragment())
        }
    }

    fun showFragment(aFragment: Fragment?) {
        val af: a_2 = a_2(getSupportFragmentManager())
        af.e(R.id.frame_container, aFragment, null)
        af.h()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_main_checkout)
        val i: Intent? = getIntent()
        // A missing intent or an absent "premium" extra defaults to the free checkout.
        if (i != null && i.getBooleanExtra("premium", false)) {
            showFragment(PremiumCheckoutFragment())
        } else {
            showFragment(FreeCheckoutFragment())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.getItemId()
        return super.onOptionsItemSelected(item)
    }
}
