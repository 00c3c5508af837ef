/*
 * Click listener that finishes the owning Fr_Premium's activity when its index is 0 or 1, and
 * throws NullPointerException for any other index.
 */
package com.pelrivel.checkoutmodule.fragments

import android.view.View

class ClickHandler(private val index : Int, private val owner : Any) : View.OnClickListener{

    override fun onClick(view: View?) {
        when(index){
            0 ->{
                (owner as Fr_Premium).activity!!.finish()
            }

            1 -> {
                (owner as Fr_Premium).activity!!.finish()
            }

            else -> throw NullPointerException()
        }
    }
}
