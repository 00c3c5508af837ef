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
import com.decimal.android.utils.text.parsing.SortUtils
import com.pelrivel.convertermodule.data.source.repository.ExchangeRateRepository
import com.pelrivel.convertermodule.preferences.PreferenceStore
import com.pelrivel.convertermodule.listener.CurrencySelectListener
import com.pelrivel.convertermodule.listener.RateFetchCallback
import com.pelrivel.convertermodule.listener.WeeklyRateFetchCallback
import com.pelrivel.convertermodule.viewmodel.ExchangeViewModel
import unnamed.KeypadClickListener

/**
 * Fragment used to show Converter.
 */
class ConverterFragment(
    private var context: Context?,
    private var isPro: Boolean
) : DialogFragment(), CurrencySelectListener {
    private lateinit var convRepos: ExchangeRateRepository
    private lateinit var viewModel: ExchangeViewModel
    private lateinit var base: String
    private lateinit var to: String
    private var progressBar : ProgressBar? = null
    private var callback: ConverterCallback? = null
    private var amountInput : String = ""
    /**
     * Stays at one whenever base and target are equal, so the destination simply repeats the
     * source amount.
     */
    private var rate : BigDecimal = BigDecimal("1.0")

    /**
     * Its prefs are filled lazily in onViewCreated; onCurrencySelected dereferences them with !!,
     * so it must not run before that.
     */
    private var preferenceStore: PreferenceStore = PreferenceStore()

    /**
     * Constructor with no arguments leaves context null, which makes onViewCreated dismiss the
     * dialog at once.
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
    private fun setProgressVisible(visible: Boolean) {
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

    private fun setAmount(amount: String) {
        amountInput = amount
        // Input that cannot be parsed, such as a trailing dot or an empty string, leaves the old
        // destination text while the source still shows the raw input.
        var updatedValue = SortUtils.parseDecimal(amount)
        if(updatedValue != null){
            //Calculate the value to the right
            view!!.findViewById<TextView>(R.id.et_destination).text =String.format(
                Locale.ROOT, "%.10f",
                updatedValue.multiply(rate)
            )
        }

        view!!.findViewById<TextView>(R.id.et_source).text = amount

    }
    /**
     * A param of "base" sets the source currency; any other value sets the target.
     */
    override fun onCurrencySelected(param: String, data: String) {

        if( param == "base"){
            base = data
            val editor: SharedPreferences.Editor = preferenceStore.prefs!!.edit()
            editor.putString("from_currency", base)
            editor.apply()
            view!!.findViewById<Button>(R.id.btn_currency_one).text = base
        } else {
            to = data
            val editor: SharedPreferences.Editor = preferenceStore.prefs!!.edit()
            editor.putString("to_currency", to)
            editor.apply()
            view!!.findViewById<Button>(R.id.btn_currency_two).text = to
        }

        // Equal currencies skip the repository lookup and force a rate of one.
        if (base == to) {
            rate = BigDecimal("1.0")
            var updatedValue = SortUtils.parseDecimal(amountInput)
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

        // Any value the repository returns, including zero, is used as is here; no refetch is
        // started from this path.
        rate = convRepos.getRate(base,to)

        var updatedValue = SortUtils.parseDecimal(amountInput)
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
        // A recreated dialog has no context passed in, so it closes instead of running with
        // nothing to read preferences from.
        if (context == null) {
            dismiss()
            return
        }

        if(isPro){
            view.findViewById<Button>(R.id.go_pro).visibility = View.GONE
            view.findViewById<Button>(R.id.btn_apply).visibility = View.VISIBLE
        } else {
            view.findViewById<Button>(R.id.go_pro).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btn_apply).visibility = View.GONE
        }

        // The keypad codes do not follow the digits: 0 to 8 use codes 9 to 17, 9 uses code 0, and
        // codes 1 to 8 cover the other controls.
        view.findViewById<Button>(R.id.pad_num0).setOnClickListener (KeypadClickListener(9,this))
        view.findViewById<Button>(R.id.pad_num1).setOnClickListener( KeypadClickListener(10,this))
        view.findViewById<Button>(R.id.pad_num2).setOnClickListener( KeypadClickListener(11,this))
        view.findViewById<Button>(R.id.pad_num3).setOnClickListener( KeypadClickListener(12,this))
        view.findViewById<Button>(R.id.pad_num4).setOnClickListener( KeypadClickListener(13,this))
        view.findViewById<Button>(R.id.pad_num5).setOnClickListener( KeypadClickListener(14,this))
        view.findViewById<Button>(R.id.pad_num6).setOnClickListener( KeypadClickListener(15,this))
        view.findViewById<Button>(R.id.pad_num7).setOnClickListener( KeypadClickListener(16,this))
        view.findViewById<Button>(R.id.pad_num8).setOnClickListener(KeypadClickListener(17,this))
        view.findViewById<Button>(R.id.pad_num9).setOnClickListener( KeypadClickListener(0,this))
        view.findViewById<Button>(R.id.pad_dot).setOnClickListener(KeypadClickListener(1,this))
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener(KeypadClickListener(2,this))
        view.findViewById<Button>(R.id.btn_apply).setOnClickListener(KeypadClickListener(3,this))
        view.findViewById<ImageButton>(R.id.tl_source).setOnClickListener ( KeypadClickListener(4,this))
        view.findViewById<Button>(R.id.btn_currency_one).setOnClickListener( KeypadClickListener(5,this))
        view.findViewById<Button>(R.id.btn_currency_two).setOnClickListener( KeypadClickListener(6,this))
        view.findViewById<Button>(R.id.go_pro).setOnClickListener(KeypadClickListener(7,this))
        view.findViewById<ImageButton>(R.id.pad_flip).setOnClickListener ( KeypadClickListener(8,this))

        progressBar = view.findViewById<ProgressBar>(R.id.inprogress)

        convRepos = ExchangeRateRepository(context!!)
        viewModel = ExchangeViewModel(context!!)

        // Preferences are keyed by the package name; other modules using that file share these
        // keys.
        if(preferenceStore.prefs == null)
            preferenceStore.prefs = context!!.getSharedPreferences(context!!.packageName, Context.MODE_PRIVATE)

        // Both currencies default to USD, so a first launch starts with a rate of one and no
        // fetch.
        val from = preferenceStore.prefs!!.getString("from_currency", "USD")
        val toCurrency = preferenceStore.prefs!!.getString("to_currency", "USD")

        base = from.toString()
        to = toCurrency.toString()

        view.findViewById<Button>(R.id.btn_currency_one).text = base
        view.findViewById<Button>(R.id.btn_currency_two).text = to

        if (base == to) {
            rate = BigDecimal("1.0")
            Log.d("EXCHANGE_RATE_SAME",rate.toString())

        } else {
            rate = convRepos.getRate(base, to)
            Log.d("EXCHANGE_RATE", rate.toString())

            // A zero rate is taken as no stored rate for the pair, so a fetch starts and the
            // progress bar shows.
            if(rate  == BigDecimal(0)){
                Log.d("EXCHANGE_RATE", "Fetch Rate")
                setProgressVisible(true)
                viewModel.fetchRates(RateFetchCallback(this))
            }

        }

        val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isConnected = false
        // From Android M on the active network's transports are checked; older versions fall back
        // to the deprecated network info type.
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
            // Zero means rates were never fetched, so the first connected launch always starts a
            // refresh.
            var lastUpdateDate =  preferenceStore.prefs!!.getLong("lastdataupdated", 0)
            // refresh the rates at most once a day
            val sum = lastUpdateDate + 86400000L
            // This can start a second fetch when the zero-rate fetch above has already begun.
            if (sum <= date) {
                Log.d("EXCHANGE_RATE", "Week Fetch Rate")
                setProgressVisible(true)
                // The current time goes to the callback so it can be saved as the next last
                // update.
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
            val dialog = ConverterFragment(oContext, isPro)
            val bundle = Bundle()


            // The bundle stays empty, so context and isPro live only in fields and are lost when
            // the fragment is recreated.
            dialog.arguments = bundle
            return dialog
        }

        /**
         * Appends a digit to the end of the amount
         * @param dialogFragment Instance of the ConverterFragment
         */
        @JvmStatic
        fun appendDigit(dialogFragment: ConverterFragment, digit: String) {
            // Adds the digit even when the result does not parse, so the stored input can hold
            // text with no valid number.
            dialogFragment.setAmount(dialogFragment.amountInput + digit)
            if( dialogFragment.amountInput.isNotEmpty()) {
                // The source clear button shows once input exists; this never hides it again.
                dialogFragment.view!!.findViewById<ImageButton>(R.id.tl_source).visibility = View.VISIBLE
            }
        }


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
