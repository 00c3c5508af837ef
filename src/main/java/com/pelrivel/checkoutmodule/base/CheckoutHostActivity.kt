package com.pelrivel.checkoutmodule.base

import app.common.ui.BaseActivity

/**
 * The checkout's host screen: its pages (1 premium, 3 subscriptions, any other the purchase page)
 * ask it to show another page.
 */
abstract class CheckoutHostActivity : BaseActivity() {

    abstract fun onPositionSelected(pos: Int)

    fun showPage(pos: Int) {
        onPositionSelected(pos)
    }

    fun navigate(pos: Int) {
        onPositionSelected(pos)
    }

    fun openScreen(pos: Int) {
        onPositionSelected(pos)
    }
}
