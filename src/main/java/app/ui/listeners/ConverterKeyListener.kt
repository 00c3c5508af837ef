package app.ui.listeners

import android.os.Bundle
import android.view.View

/**
 * The currency converter's buttons, each by its key: a digit or "." is typed (one point at most, a
 * lone "0" not doubled), "back" takes the last character off, "clear" empties the amount, "base"
 * and "to" open the currency list for that side, "use" hands the converted amount to the listener,
 * "pro" asks for the upgrade, "cancel" closes the converter.
 */
class ConverterKeyListener(private val fragment: DigitsInputFragment, private val key: String) : View.OnClickListener {
    override fun onClick(v: View) {
        when (key) {
            "." -> if (!fragment.amount.contains(".")) fragment.appendDigit(".")
            "0" -> if (fragment.amount != "0") fragment.appendDigit("0")
            "back" -> fragment.setAmount(fragment.amount.dropLast(1))
            "clear" -> fragment.setAmount("")
            "base", "to" -> {
                val dialog = SelectionDialog()
                dialog.arguments = Bundle().apply { putString("param", key) }
                dialog.callback = fragment
                dialog.show(fragment.childFragmentManager, "currencyPicker")
            }
            "use" -> {
                fragment.listener?.onValueEntered(fragment.viewBinding.resultText.text.toString())
                fragment.dismiss()
            }
            "pro" -> fragment.listener?.onProRequired()
            "cancel" -> fragment.dismiss()
            else -> fragment.appendDigit(key)
        }
    }
}
