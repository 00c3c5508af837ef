/*
 * A dialog where the user types an amount on key buttons and sees it converted from one currency
 * to another. onCreateView builds the view binding. onViewCreated wires each key, restores the
 * currency pair from shared preferences and looks up the stored rate. It starts a fetch when that
 * rate is zero or the last update is a day old. setCurrency and setAmount then recompute the shown
 * result as amount times rate. The two fetch callbacks write rate back into this fragment and
 * stamp the update time, so viewBinding, convRepos, base, to and the preferences must be set
 * before either callback runs.
 */
package app.ui.listeners

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.prefs.PrefsStore
import app.search.SearchFragmentBinding
import bindings.ViewLookup
import currency.CurrencyRateStore
import currency.rates.CurrencyRatesViewModel
import java.math.BigDecimal
import java.util.Calendar
import java.util.Locale
import numbers.DecimalParser

/**
 * oContext is used in place of the fragment's own context; when it is null, onViewCreated
 * dismisses the dialog at once. isPro decides whether the pro button or the calculator button
 * shows.
 */
class DigitsInputFragment(
    private val oContext: Context?,
    private val isPro: Boolean
) : DialogFragment(), SelectionDialog.Callback {

    /**
     * Raw typed text, kept as a String so partial input such as a trailing point is preserved; it
     * starts empty and is only parsed when setAmount runs.
     */
    internal var amount: String = ""

    /**
     * Both are assigned late: viewBinding in onCreateView and viewModel in onViewCreated; touching
     * either earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: CurrencyRatesViewModel
    internal lateinit var viewBinding: SearchFragmentBinding

    /**
     * Not assigned anywhere in this class, so it stays null unless a caller sets it.
     */
    var listener: Listener? = null
    /**
     * The currency codes of the pair, restored from preferences in onViewCreated; the fetch
     * callbacks read them again when they recompute rate.
     */
    lateinit var base: String
    lateinit var to: String

    lateinit var convRepos: CurrencyRateStore
    /**
     * Multiplier applied to the parsed amount; it is 1.0 until a pair is loaded and is reset to
     * 1.0 whenever base equals to.
     */
    var rate: java.math.BigDecimal = BigDecimal("1.0")

    /**
     * A param of "base" sets the source currency and any other value sets the target; the choice
     * is saved under from_currency or to_currency before the rate is looked up again, so the
     * preferences must already be open.
     */
    override fun setCurrency(param: String, data: String) {
        if (param == "base") {
            base = data
            val editor = prefsStore.preferences!!.edit()
            editor.putString("from_currency", data)
            editor.apply()
            viewBinding.baseButton.text = data
        } else {
            to = data
            val editor = prefsStore.preferences!!.edit()
            editor.putString("to_currency", data)
            editor.apply()
            viewBinding.targetButton.text = data
        }

        // Identical currencies need no lookup: rate is forced to 1.0, so an amount of 12.5 shows
        // as 12.5000000000.
        if (base == to) {
            rate = BigDecimal("1.0")
            val dec = DecimalParser.parseOrNull(amount)
            if (dec != null) {
                // Locale.ROOT keeps a dot as the decimal separator whatever the device locale, and
                // %.10f always prints ten fraction digits.
                viewBinding.resultText.text = String.format(
                    Locale.ROOT,
                    "%.10f",
                    dec.multiply(rate)
                )
            }
            Log.d(
                "EXCHANGE_RATE_SAME",
                rate.toString()
            )
        } else {
            // If a fetch starts here, the result below still uses the rate just returned; the
            // callback later replaces rate but does not rewrite resultText, so the figure changes
            // on the next setAmount.
            rate = convRepos.findRate(base, to)
            // No stored rate for the pair: fetch the rates, as onViewCreated does.
            if (rate == BigDecimal(0)) {
                Log.d("EXCHANGE_RATE", "Fetch Rate")
                setProgressVisible(true)
                viewModel.fetchRates(RateFetchCallback(this@DigitsInputFragment))
            }
            val dec = DecimalParser.parseOrNull(amount)
            if (dec != null) {
                viewBinding.resultText.text = String.format(
                    Locale.ROOT,
                    "%.10f",
                    dec.multiply(rate)
                )
            }
            Log.d(
                "EXCHANGE_RATE",
                rate.toString()
            )
        }
    }


    /**
     * Builds the amount by concatenation: "12" followed by "5" gives "125", and setAmount then
     * reparses the whole string.
     */
    fun appendDigit(digit: String) {
        setAmount(amount + digit)
        // Shows the clear button once there is input; nothing in this method hides it again.
        if (amount.isNotEmpty()) {
            viewBinding.clearButton.visibility = View.VISIBLE
        }
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            viewBinding.progressBar.visibility = View.VISIBLE
        } else {
            viewBinding.progressBar.visibility = View.GONE
        }
    }


    /**
     * Stores the text and, when it parses, shows amount times rate: 12.5 at rate 0.9 shows
     * 11.2500000000. When parsing yields null, the previous result stays while inputText still
     * shows the new text.
     */
    fun setAmount(value: String) {
        amount = value

        val dec = DecimalParser.parseOrNull(amount)
        if (dec != null) {
            viewBinding.resultText.text = String.format(
                Locale.ROOT,
                "%.10f",
                dec.multiply(rate)
            )
        }
        viewBinding.inputText.text = amount
    }

    /**
     * preferences starts null and is filled in onViewCreated; setCurrency and both callbacks
     * dereference it with !!, so they depend on that step having run.
     */
    public val prefsStore = PrefsStore()

    /**
     * Argument-free constructor; it leaves oContext null and isPro false, so a dialog built this
     * way dismisses itself in onViewCreated.
     */
    constructor() : this(null, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater argument, with
        // no parent attached.
        val inflate = layoutInflater.inflate(2131558607, null, false)
        // Id of the view being looked up; reported if it is missing
        var missingId = 2131362082
        // Each lookup first updates missingId, so a null result and return@run leave the id of the
        // first missing view for the error below; the order of the lookups decides which id is
        // reported.
        run {
            val proButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131362083
            val viewButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131362085
            val baseButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131362086
            val targetButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131362261
            // These four LinearLayouts are only checked for presence; they are not stored in the
            // binding.
            ViewLookup.findChildById(missingId, inflate) as LinearLayout? ?: return@run
            missingId = 2131362262
            ViewLookup.findChildById(missingId, inflate) as LinearLayout? ?: return@run
            missingId = 2131362263
            ViewLookup.findChildById(missingId, inflate) as LinearLayout? ?: return@run
            missingId = 2131362264
            ViewLookup.findChildById(missingId, inflate) as LinearLayout? ?: return@run
            missingId = 2131362481
            val resultText = ViewLookup.findChildById(missingId, inflate) as TextView? ?: return@run
            missingId = 2131362482
            val inputText = ViewLookup.findChildById(missingId, inflate) as TextView? ?: return@run
            missingId = 2131362599
            val calculatorButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131362698
            val progressBar = ViewLookup.findChildById(missingId, inflate) as ProgressBar? ?: return@run
            missingId = 2131363196
            val keypadButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363198
            val clickButton = ViewLookup.findChildById(missingId, inflate) as ImageButton? ?: return@run
            missingId = 2131363201
            val actionButton1 = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363202
            val nextButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363203
            val secondaryButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363204
            val tertiaryButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363205
            val shareButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363206
            val actionButton2 = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363207
            val clickHandlerButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363208
            val actionButton3 = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363209
            val addRowButton = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363210
            val actionButton4 = ViewLookup.findChildById(missingId, inflate) as Button? ?: return@run
            missingId = 2131363674
            val clearButton = ViewLookup.findChildById(missingId, inflate) as ImageButton? ?: return@run
            // The inflated root must itself be a LinearLayout, or this cast throws
            // ClassCastException.
            val _rootView = inflate as LinearLayout
            viewBinding = SearchFragmentBinding(
                _rootView,
                proButton,
                viewButton,
                baseButton,
                targetButton,
                resultText,
                inputText,
                calculatorButton,
                progressBar,
                keypadButton,
                clickButton,
                actionButton1,
                nextButton,
                secondaryButton,
                tertiaryButton,
                shareButton,
                actionButton2,
                clickHandlerButton,
                actionButton3,
                addRowButton,
                actionButton4,
                clearButton
            )
            return _rootView
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the exception message.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below needs a Context, so without oContext the dialog closes before
        // convRepos, viewModel, base or to are set.
        val context = oContext
        if (context == null) {
            dismiss()
            return
        }

        // Exactly one of the two buttons is visible: pro mode shows proButton, otherwise
        // calculatorButton.
        if (isPro) {
            viewBinding.calculatorButton.visibility = View.GONE
            viewBinding.proButton.visibility = View.VISIBLE
        } else {
            viewBinding.calculatorButton.visibility = View.VISIBLE
            viewBinding.proButton.visibility = View.GONE
        }

        // Each button's key (the kind listeners that stood here: app.ui.listeners.ConverterKeyListener).
        val keys = listOf(
            viewBinding.actionButton1 to "0", viewBinding.nextButton to "1", viewBinding.secondaryButton to "2",
            viewBinding.tertiaryButton to "3", viewBinding.shareButton to "4", viewBinding.actionButton2 to "5",
            viewBinding.clickHandlerButton to "6", viewBinding.actionButton3 to "7", viewBinding.addRowButton to "8",
            viewBinding.actionButton4 to "9", viewBinding.keypadButton to ".", viewBinding.clickButton to "back",
            viewBinding.clearButton to "clear", viewBinding.baseButton to "base", viewBinding.targetButton to "to",
            viewBinding.proButton to "use", viewBinding.calculatorButton to "pro", viewBinding.viewButton to "cancel"
        )
        // Each button gets its own listener built with this fragment and its key string: digits,
        // point, back, clear, both currency pickers, use, pro and cancel.
        for ((button, key) in keys) button.setOnClickListener(ConverterKeyListener(this, key))

        // Both need the Context and must exist before the rate lookups and fetches that follow.
        convRepos = CurrencyRateStore(context)
        viewModel = CurrencyRatesViewModel(context)

        // Only the first view creation opens the preferences; the file is named after the package
        // and opened with MODE_PRIVATE.
        if (prefsStore.preferences == null) {
            val prefsFile = "${context.packageName}"
            prefsStore.preferences =
                context.getSharedPreferences(
                    prefsFile,
                    android.content.Context.MODE_PRIVATE
                )
        }

        // getString returns a nullable String, and toString turns it into a non-null one. Missing
        // keys fall back to USD, so a fresh install starts with USD to USD at rate 1.0.
        base = prefsStore.preferences!!.getString(
            "from_currency",
            "USD"
        ).toString()
        to = prefsStore.preferences!!.getString("to_currency", "USD").toString()

        viewBinding.baseButton.text = base
        viewBinding.targetButton.text = to

        if (base == to) {
            rate = BigDecimal("1.0")
            Log.d(
                "EXCHANGE_RATE_SAME",
                rate.toString()
            )
        } else {
            rate = convRepos.findRate(base, to)
            Log.d(
                "EXCHANGE_RATE",
                rate.toString()
            )
            // Here too, zero from findRate means there is no stored rate; RateFetchCallback hides
            // the progress bar and reloads rate once saving completes.
            if (rate == BigDecimal(0)) {
                Log.d("EXCHANGE_RATE", "Fetch Rate")
                setProgressVisible(true)
                viewModel.fetchRates(RateFetchCallback(this@DigitsInputFragment))
            }
        }

        val connMgr =
            context.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE
            ) as android.net.ConnectivityManager
        var isWifiConn = false
        var isMobileConn = false

        // activeNetwork is null when there is no default network, and capabilities can also be
        // null; either case leaves both flags false.
        val activeNetwork = connMgr.activeNetwork
        if (activeNetwork != null) {
            // connected to the internet
            val capabilities = connMgr.getNetworkCapabilities(activeNetwork)

            if (capabilities != null) {
                // The when takes only the first matching transport: cellular and ethernet both set
                // isMobileConn, and wifi sets isWifiConn; any other transport sets neither flag.
                when {
                    capabilities.hasTransport(
                        android.net.NetworkCapabilities.TRANSPORT_CELLULAR
                    ) -> {
                        isMobileConn = true
                    }
                    capabilities.hasTransport(
                        android.net.NetworkCapabilities.TRANSPORT_ETHERNET
                    ) -> {
                        isMobileConn = true
                    }
                    capabilities.hasTransport(
                        android.net.NetworkCapabilities.TRANSPORT_WIFI
                    ) -> {
                        isWifiConn = true
                    }
                }
            }
        }

        // With no connection the timed refresh is skipped; a fetch already started above for a
        // zero rate is not affected.
        if (!isMobileConn && !isWifiConn) {
            // Not connected
        } else {
            val calendar = Calendar.getInstance()
            val mNow = calendar.getTimeInMillis()
            val lastdateupdate =
                prefsStore.preferences!!.getLong("lastdataupdated", 0)
            // 24.toLong() makes the product Long: 3,600,000 × 24 = 86,400,000 ms, so a refresh is
            // due once a day has passed since lastdataupdated. The default of 0 makes the first
            // run always due.
            val oneweek = lastdateupdate + (1000 * 60 * 60 * 24.toLong())
            if (oneweek <= mNow) {
                Log.d("EXCHANGE_RATE", "Week Fetch Rate")
                setProgressVisible(true)
                // This check is independent of the zero-rate fetch above, so both fetches can
                // start in one call; this callback saves mNow, the start time, as the new update
                // time.
                viewModel.fetchRates(TimedRateFetchCallback(this@DigitsInputFragment, mNow))
            }
        }
    }

    /** Hears the converted amount taken ("use"), or the upgrade asked for. */
    interface Listener {
        fun onValueEntered(value: String)
        fun onProRequired()
    }
}
