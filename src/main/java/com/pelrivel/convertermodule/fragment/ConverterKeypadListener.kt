package com.pelrivel.convertermodule.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import upgrade.BackgroundExecutor

/**
 * The converter's keys by code (the branch of the merged keypad listener that served this screen):
 * 9 to 17 type 0 to 8 and 0 types 9, 1 a point, 2 cancels, 3 hands the converted
 * amount to the callback, 4 clears the amount and 8 takes its last character off, 5 and 6 open the
 * currency list for the base and the target currency, 7 asks for the upgrade.
 */
class ConverterKeypadListener(private val code: Int, private val fragment: ConverterFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        when (code) {
            in 9..17 -> ConverterFragment.appendDigit(fragment, (code - 9).toString())
            0 -> ConverterFragment.appendDigit(fragment, "9")
            1 -> ConverterFragment.appendDigit(fragment, ".")
            2 -> {
                fragment.callback?.onClose()
                fragment.dismiss()
            }
            3 -> {
                fragment.callback?.onResult(fragment.requireView().findViewById<TextView>(R.id.et_destination).text.toString())
                fragment.dismiss()
            }
            4 -> fragment.setAmount("")
            8 -> fragment.setAmount(fragment.amountInput.dropLast(1))
            5, 6 -> CurencyFragment.newInstance(if (code == 5) "base" else "to", fragment)
                .show(fragment.childFragmentManager, "currencyPicker")
            7 -> BackgroundExecutor.promptUpgrade(fragment.requireActivity())
        }
    }
}
