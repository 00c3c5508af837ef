/*
 * Runs a currency converter dialog that multiplies a typed amount by an exchange rate between two
 * selectable currencies. onViewCreated does the setup: it dismisses the dialog if there is no
 * context, chooses between the pro and apply buttons, wires every button to a
 * ConverterKeypadListener, creates the rate store and view model, and restores the saved currency
 * pair. It then looks up a rate, starts an async fetch if the stored rate is zero, and starts
 * another fetch when online and the last update is a day old. setAmount and setCurrency share
 * amountInput, base, to and rate, and each recomputes the destination as amount times rate with
 * ten decimals. setCurrency, setAmount and the companion helpers use lateinit fields and the view,
 * so they are valid only after onViewCreated.
 */
package com.pelrivel.convertermodule.fragment

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import numbers.DecimalParser
import currency.CurrencyRateStore
import app.prefs.PrefsStore
import app.ui.listeners.SelectionDialog
import com.pelrivel.convertermodule.listener.RateFetchCallback
import com.pelrivel.convertermodule.listener.WeeklyRateFetchCallback
import currency.rates.CurrencyRatesViewModel

/**
 * Fragment used to show Converter.
 */
class ConverterFragment(
    private var context: Context?,
    private var isPro: Boolean
) : DialogFragment(), SelectionDialog.Callback {
    /**
     * Assigned in onViewCreated; setCurrency calls it, so using it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var convRepos: CurrencyRateStore
    private lateinit var viewModel: CurrencyRatesViewModel
    /**
     * Restored from preferences in onViewCreated and written back by setCurrency.
     */
    internal lateinit var base: String
    internal lateinit var to: String
    private var progressBar : ProgressBar? = null
    internal var callback: ConverterCallback? = null
    /**
     * The raw typed text, kept even when unparsable, so appendDigit keeps appending to it.
     */
    internal var amountInput : String = ""
    /**
     * Multiplier from base to target: 1.0 when both are equal. A zero from the store starts a
     * fetch and stays in use until replaced, so the destination shows 0.0000000000 meanwhile.
     */
    internal var rate : BigDecimal = BigDecimal("1.0")

    /**
     * Its preferences are filled lazily in onViewCreated; setCurrency dereferences them with !!,
     * so it must not run before that.
     */
    internal var preferenceStore: PrefsStore = PrefsStore()

    /**
     * An instance built this way has a null context, so onViewCreated dismisses it at once.
     */
    constructor() : this(null, false) {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_converter_c, container, false)

        return root
    }

    /**
     * Sets whether or not progress should be shown.
     * @param visible The progress should be shown.
     */
    internal fun setProgressVisible(visible: Boolean) {
        // A no-op while progressBar is still null, that is, before onViewCreated assigns it.
        progressBar?.let {
            if (visible) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the raw text and converts it if it parses. For example, "12.5" at rate 0.9 gives
     * "11.2500000000". Locale.ROOT keeps the dot as the decimal separator.
     */
    internal fun setAmount(amount: String) {
        amountInput = amount
        var updatedValue = DecimalParser.parseOrNull(amount)
        if(updatedValue != null){
            //Calculate the value to the right
            view!!.findViewById<TextView>(R.id.et_destination).text =String.format(
                Locale.ROOT, "%.10f",
                updatedValue.multiply(rate)
            )
        }

        // The source is updated even when parsing fails, which leaves the destination showing its
        // previous value.
        view!!.findViewById<TextView>(R.id.et_source).text = amount

    }
    /**
     * A param of "base" sets the source currency; any other value sets the target. Each choice is
     * saved under from_currency or to_currency, and the conversion is then recomputed.
     */
    override fun setCurrency(param: String, data: String) {

        if( param == "base"){
            base = data
            // The preferences are filled in onViewCreated, so this !! needs that to have run.
            val editor: SharedPreferences.Editor = preferenceStore.preferences!!.edit()
            editor.putString("from_currency", base)
            editor.apply()
            view!!.findViewById<Button>(R.id.btn_currency_one).text = base
        } else {
            to = data
            val editor: SharedPreferences.Editor = preferenceStore.preferences!!.edit()
            editor.putString("to_currency", to)
            editor.apply()
            view!!.findViewById<Button>(R.id.btn_currency_two).text = to
        }

        // When both currencies match, the store lookup and fetch are skipped and the rate is 1.
        if (base == to) {
            rate = BigDecimal("1.0")
            var updatedValue = DecimalParser.parseOrNull(amountInput)
            if (updatedValue != null) {
                //Calculate the value to the right
                view!!.findViewById<TextView>(R.id.et_destination).text = String.format(
                    Locale.ROOT, "%.10f",
                    updatedValue.multiply(rate)
                )
            }
            Log.d("EXCHANGE_RATE_SAME",rate.toString())
            return


        }

        rate = convRepos.findRate(base,to)
        // compareTo ignores scale, so both 0 and 0.00 count as missing and start an async fetch
        // through RateFetchCallback.
        if (rate.compareTo(BigDecimal.ZERO) == 0) {
            Log.d("EXCHANGE_RATE", "Fetch Rate")
            setProgressVisible(true)
            viewModel.fetchRates(RateFetchCallback(this))
        }

        // Runs right after a fetch may have started, so it can still use a zero rate.
        var updatedValue = DecimalParser.parseOrNull(amountInput)
        if(updatedValue != null){
            //Calculate the value to the right
            view!!.findViewById<TextView>(R.id.et_destination).text =String.format(
                Locale.ROOT, "%.10f",
                updatedValue.multiply(rate)
            )
        }

        Log.d("EXCHANGE_RATE",rate.toString())

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a context the store, view model and preferences cannot be built, so the dialog
        // closes before any wiring.
        if (context == null) {
            dismiss()
            return
        }

        // Pro users get the apply button; others get go_pro instead.
        if(isPro){
            view.findViewById<Button>(R.id.go_pro).visibility = View.GONE
            view.findViewById<Button>(R.id.btn_apply).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.go_pro).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btn_apply).visibility = View.GONE
        }

        // Each listener gets the integer code shown here, and the codes do not follow the digit on
        // the button (pad_num0 gets 9, pad_num9 gets 0), so keep each code paired with its button
        // when editing.
        view.findViewById<Button>(R.id.pad_num0).setOnClickListener (ConverterKeypadListener(9,this))
        view.findViewById<Button>(R.id.pad_num1).setOnClickListener( ConverterKeypadListener(10,this))
        view.findViewById<Button>(R.id.pad_num2).setOnClickListener( ConverterKeypadListener(11,this))
        view.findViewById<Button>(R.id.pad_num3).setOnClickListener( ConverterKeypadListener(12,this))
        view.findViewById<Button>(R.id.pad_num4).setOnClickListener( ConverterKeypadListener(13,this))
        view.findViewById<Button>(R.id.pad_num5).setOnClickListener( ConverterKeypadListener(14,this))
        view.findViewById<Button>(R.id.pad_num6).setOnClickListener( ConverterKeypadListener(15,this))
        view.findViewById<Button>(R.id.pad_num7).setOnClickListener( ConverterKeypadListener(16,this))
        view.findViewById<Button>(R.id.pad_num8).setOnClickListener(ConverterKeypadListener(17,this))
        view.findViewById<Button>(R.id.pad_num9).setOnClickListener( ConverterKeypadListener(0,this))
        view.findViewById<Button>(R.id.pad_dot).setOnClickListener(ConverterKeypadListener(1,this))
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener(ConverterKeypadListener(2,this))
        view.findViewById<Button>(R.id.btn_apply).setOnClickListener(ConverterKeypadListener(3,this))
        view.findViewById<ImageButton>(R.id.tl_source).setOnClickListener ( ConverterKeypadListener(4,this))
        view.findViewById<Button>(R.id.btn_currency_one).setOnClickListener( ConverterKeypadListener(5,this))
        view.findViewById<Button>(R.id.btn_currency_two).setOnClickListener( ConverterKeypadListener(6,this))
        view.findViewById<Button>(R.id.go_pro).setOnClickListener(ConverterKeypadListener(7,this))
        view.findViewById<ImageButton>(R.id.pad_flip).setOnClickListener ( ConverterKeypadListener(8,this))

        progressBar = view.findViewById<ProgressBar>(R.id.inprogress)

        convRepos = CurrencyRateStore(context!!)
        viewModel = CurrencyRatesViewModel(context!!)

        if(preferenceStore.preferences == null)
            // Filled only when absent, using a file named after the package, so a store that
            // already holds preferences keeps them.
            preferenceStore.preferences = context!!.getSharedPreferences(context!!.packageName, Context.MODE_PRIVATE)

        // With nothing stored, both currencies default to USD, so the same-currency branch
        // applies.
        val from = preferenceStore.preferences!!.getString("from_currency", "USD")
        val toCurrency = preferenceStore.preferences!!.getString("to_currency", "USD")

        base = from.toString()
        to = toCurrency.toString()

        view.findViewById<Button>(R.id.btn_currency_one).text = base
        view.findViewById<Button>(R.id.btn_currency_two).text = to

        if (base == to) {
            rate = BigDecimal("1.0")
            Log.d("EXCHANGE_RATE_SAME",rate.toString())

        } else {
            rate = convRepos.findRate(base, to)
            Log.d("EXCHANGE_RATE", rate.toString())

            // A zero rate shows progress and starts an async fetch with this fragment passed to
            // RateFetchCallback.
            if(rate  == BigDecimal(0)){
                Log.d("EXCHANGE_RATE", "Fetch Rate")
                setProgressVisible(true)
                viewModel.fetchRates(RateFetchCallback(this))
            }

        }

        // The device counts as connected only over Wi-Fi, cellular or ethernet; any other
        // transport leaves isConnected false. Below API 23 the deprecated NetworkInfo types are
        // used.
        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isConnected = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.activeNetwork
            if (activeNetwork != null) { // connected to the internet
                val capabilities = cm.getNetworkCapabilities(activeNetwork)
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        isConnected = true
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        // connected to mobile data
                        isConnected = true
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        // connected to ethernet
                        isConnected = true                    }
                }
            }
        } else {
            @Suppress("DEPRECATION")
            val activeNetworkInfo = cm.activeNetworkInfo
            @Suppress("DEPRECATION")
            if (activeNetworkInfo != null) { // connected to the internet
                @Suppress("DEPRECATION")
                if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                    isConnected = true
                } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    isConnected = true
                } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET) {
                    isConnected = true                }
            }
        }

        if(isConnected){
            val today = Calendar.getInstance()
            val date = today.timeInMillis
            // Defaults to 0, so with no stored update time the check below always passes when
            // online.
            var lastUpdateDate =  preferenceStore.preferences!!.getLong("lastdataupdated", 0)
            // refresh the rates at most once a day
            val sum = lastUpdateDate + 86400000L
            // 86400000 ms is 24 hours. For example, a last update at 1000000000 and a current time
            // of 1086400000 give an equal sum, which triggers the fetch. This can run in addition
            // to the zero-rate fetch above.
            if (sum <= date) {
                Log.d("EXCHANGE_RATE", "Week Fetch Rate")
                setProgressVisible(true)
                viewModel.fetchRates(WeeklyRateFetchCallback(this,date))
            }
        }
    }

    interface ConverterCallback {

        fun onClose()

        fun onResult(result: String)
    }

    companion object {
        const val INITIAL_MODE = 0

        /**
         * Allows usage of DialogFragment without worrying about having to instantiate it.
         * @param oContext The context to use
         * @return A new instance of the ConverterFragment
         */
        @JvmStatic
        fun newInstance(oContext: Context, isPro: Boolean): ConverterFragment {
            // The bundle is empty; context and isPro travel only through the constructor.
            val dialog = ConverterFragment(oContext, isPro)
            val bundle = Bundle()


            dialog.arguments = bundle
            return dialog
        }

        /**
         * Appends a digit to the end of the amount
         * @param dialogFragment Instance of the ConverterFragment
         */
        @JvmStatic
        fun appendDigit(dialogFragment: ConverterFragment, digit: String) {
            // Appends to the raw text and re-runs the conversion. tl_source is shown whenever the
            // result is non-empty.
            dialogFragment.setAmount(dialogFragment.amountInput + digit)
            if( dialogFragment.amountInput.isNotEmpty()) {
                dialogFragment.view!!.findViewById<ImageButton>(R.id.tl_source).visibility = View.VISIBLE
            }
        }


        /**
         * Reads the lateinit base, so it is valid only after onViewCreated.
         */
        @JvmStatic
        fun getBaseOf(dialogFragment: ConverterFragment): String {
            return dialogFragment.base
        }

        @JvmStatic
        fun getTargetOf(dialogFragment: ConverterFragment):String {
            return dialogFragment.to
        }
    }
}
