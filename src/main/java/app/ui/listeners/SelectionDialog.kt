package app.ui.listeners

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Currency

/**
 * The currency converter's currency list: argument "param" says which side is picked ("base" or
 * "to"); the code tapped goes to the callback's setCurrency(param, code).
 */
class SelectionDialog : DialogFragment() {
    interface Callback {
        fun setCurrency(param: String, data: String)
    }

    var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val param = requireArguments().getString("param", "base")
        val codes = Currency.getAvailableCurrencies().map { it.currencyCode }.sorted().toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setItems(codes) { _, which -> callback?.setCurrency(param, codes[which]) }
            .create()
    }
}
