/*
 * Shows a full-screen dialog listing currencies and returns the user's choice to a caller-supplied
 * SelectionDialog.Callback. Callers must create it through newInstance, which stores the param key
 * in the arguments and the listener in a field. A pick from CurrencyAdapter arrives at
 * onCurrencySelected, which reports the param and the code, then closes the dialog.
 */
package com.pelrivel.convertermodule.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.listeners.SelectionDialog
import com.welrotor.diamondcoming.isavemoney.R

class CurencyFragment : DialogFragment(), CurrencyPickerCallback {
    /**
     * Read from the arguments in onCreate and handed back unchanged with every chosen code.
     */
    private var param: String? = ""
    /**
     * Set only by newInstance and not saved in the bundle, so a system-recreated instance starts
     * without it.
     */
    private lateinit var curencySelectListener: SelectionDialog.Callback

    override fun onCreateView (
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_curency, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val rv_currency = requireView().findViewById<RecyclerView>(R.id.rv_currency)
        rv_currency.layoutManager = LinearLayoutManager(context)
        // The adapter gets this fragment as its CurrencyPickerCallback, so row picks come back to
        // onCurrencySelected.
        rv_currency.adapter = CurrencyAdapter(this)
    }

    /**
     * substring(0, 3) needs the picked string to have at least three characters.
     */
    public override fun onCurrencySelected(currency: String) {
        // Only the three-letter currency code is passed on
        curencySelectListener.setCurrency(param!!, currency.substring(0, 3))
        dismiss()
    }

    override fun onStart() {
        super.onStart()

        // The dialog window exists by onStart, so stretching it to full screen is done here rather
        // than in onCreateView.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    companion object {
        const val PARAM = "param"

        @JvmStatic
        fun newInstance(param: String, callback: SelectionDialog.Callback): CurencyFragment {
            val fragment = CurencyFragment()

            val bundle = Bundle()
            bundle.putString(PARAM, param)
            fragment.arguments = bundle

            // The callback cannot go in the Bundle, so it is kept only in memory on this instance.
            fragment.curencySelectListener = callback

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            param = it.getString(PARAM)
        }
        // Re-created by the system, it has no listener to hand a pick to, so it closes.
        if (savedInstanceState != null && !this::curencySelectListener.isInitialized) dismiss()
    }
}
