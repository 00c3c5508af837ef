package currency.rates

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import androidx.lifecycle.ViewModel

import app.db.SaveMoneyDbHelper

import credentials.playservices.intent.RatesResponseListener

import currency.CurrencyRate
import currency.CurrencyRateStore

import com.android.volley.toolbox.StringRequest
import network.RequestQueues

import org.json.JSONException
import org.json.JSONObject

import view.ViewInflater

/**
 * Fetches a rate table over the network and writes parsed rates as rows of the currency_rates
 * table. fetchRates must run before any ParseRatesTask finishes, because onPostExecute reads the
 * listener that fetchRates stores.
 */
class CurrencyRatesViewModel
    (val context: Context) : ViewModel() {
    val rateStore = CurrencyRateStore(context)
    // Set only by fetchRates; if a ParseRatesTask reaches onPostExecute before any fetchRates
    // call, reading this throws UninitializedPropertyAccessException.
    lateinit var mOnRateFetchedAndSaved: OnRatesSavedListener

    companion object {
        // The rates server; a setting, so that tests point it at the local stand-in (stubs/rates).
        @JvmField
        var ratesUrl = "https://rates.example/serveRate"
    }

    interface OnRatesSavedListener {
        fun onRatesSaved()
    }

    // Stores the listener, then adds a GET request for ratesUrl to the queue returned by
    // RequestQueues. StringRequest uses GET when no method is passed. The successful response
    // string goes to RatesResponseListener, which is handed this view model. A second call
    // replaces the stored listener, so only the listener stored last is told when saving ends.
    fun fetchRates(listener: OnRatesSavedListener) {
        mOnRateFetchedAndSaved = listener
        val rateRequest = StringRequest(
            ratesUrl,
            RatesResponseListener(this, 3),
            ViewInflater(4))

        RequestQueues.getInstance(context).add(rateRequest)
    }

    // Expects a "base" string and a "rates" object. Every listed code except EUR must be present
    // and numeric, since getDouble throws JSONException otherwise; that happens before any insert,
    // so a bad object adds no rows. Example: {"base":"USD","rates":{"AUD":1.5,...}} yields a row
    // from USD to AUD with value 1.5.
    fun parseRates(json: JSONObject) {
        val jsonRates = json.getJSONObject("rates")

        val rates = arrayListOf<CurrencyRate>()
        val base = json.getString("base")
        rates.add(CurrencyRate(base, "AUD", jsonRates.getDouble("AUD")))
        rates.add(CurrencyRate(base, "BGN", jsonRates.getDouble("BGN")))
        rates.add(CurrencyRate(base, "BRL", jsonRates.getDouble("BRL")))
        rates.add(CurrencyRate(base, "CAD", jsonRates.getDouble("CAD")))
        rates.add(CurrencyRate(base, "CHF", jsonRates.getDouble("CHF")))
        rates.add(CurrencyRate(base, "CNY", jsonRates.getDouble("CNY")))
        rates.add(CurrencyRate(base, "CZK", jsonRates.getDouble("CZK")))
        rates.add(CurrencyRate(base, "DKK", jsonRates.getDouble("DKK")))
        // The EUR entry has no rate to itself
        if (jsonRates.has("EUR")) rates.add(CurrencyRate(base, "EUR", jsonRates.getDouble("EUR")))
        rates.add(CurrencyRate(base, "GBP", jsonRates.getDouble("GBP")))
        rates.add(CurrencyRate(base, "HKD", jsonRates.getDouble("HKD")))
        rates.add(CurrencyRate(base, "HRK", jsonRates.getDouble("HRK")))
        rates.add(CurrencyRate(base, "HUF", jsonRates.getDouble("HUF")))
        rates.add(CurrencyRate(base, "IDR", jsonRates.getDouble("IDR")))
        rates.add(CurrencyRate(base, "ILS", jsonRates.getDouble("ILS")))
        rates.add(CurrencyRate(base, "INR", jsonRates.getDouble("INR")))
        rates.add(CurrencyRate(base, "ISK", jsonRates.getDouble("ISK")))
        rates.add(CurrencyRate(base, "JPY", jsonRates.getDouble("JPY")))
        rates.add(CurrencyRate(base, "KRW", jsonRates.getDouble("KRW")))
        rates.add(CurrencyRate(base, "MXN", jsonRates.getDouble("MXN")))
        rates.add(CurrencyRate(base, "MYR", jsonRates.getDouble("MYR")))
        rates.add(CurrencyRate(base, "NOK", jsonRates.getDouble("NOK")))
        rates.add(CurrencyRate(base, "NZD", jsonRates.getDouble("NZD")))
        rates.add(CurrencyRate(base, "PHP", jsonRates.getDouble("PHP")))
        rates.add(CurrencyRate(base, "PLN", jsonRates.getDouble("PLN")))
        rates.add(CurrencyRate(base, "RON", jsonRates.getDouble("RON")))
        rates.add(CurrencyRate(base, "RUB", jsonRates.getDouble("RUB")))
        rates.add(CurrencyRate(base, "SEK", jsonRates.getDouble("SEK")))
        rates.add(CurrencyRate(base, "SGD", jsonRates.getDouble("SGD")))
        rates.add(CurrencyRate(base, "THB", jsonRates.getDouble("THB")))
        rates.add(CurrencyRate(base, "TRY", jsonRates.getDouble("TRY")))
        rates.add(CurrencyRate(base, "USD", jsonRates.getDouble("USD")))
        rates.add(CurrencyRate(base, "ZAR", jsonRates.getDouble("ZAR")))

        // The helper is built from the store's context, which the cast requires to be a Context.
        val dbHelper = SaveMoneyDbHelper(rateStore.context as Context)

        val database = dbHelper.readableDatabase
        // One insert per parsed rate, in list order. SQLiteDatabase.insert returns -1 on a failed
        // row instead of throwing, so one rejected row does not stop the others.
        for (rate in rates) {
            val contentValues = ContentValues().apply {
                put("from_currency", rate.fromCurrency)
                put("to_currency", rate.toCurrency)
                put("rate_value", rate.rateValue)
            }
            database.insert("currency_rates", null, contentValues)
        }
        // Closed only after every rate has been inserted.
        if (database.isOpen) database.close()
    }

    // Runs parsing and database writes off the main thread and then notifies the listener on it.
    inner class ParseRatesTask : AsyncTask<String, Void, Int>() {

        /**
         * The first string must be a JSON object keyed by currency code, each value shaped as
         * parseRates expects. Codes are handled one by one in the listed order. A JSONException,
         * whether from a missing code here or from inside parseRates, is logged and skips all
         * later codes, but rows already written for earlier codes stay. Example: if "CAD" is
         * absent, the AUD, BGN and BRL rows remain and CHF onward is never parsed.
         */
        override fun doInBackground(vararg strings: String): Int? {
            val jsonStr = strings[0]

            try {
                val json = JSONObject(jsonStr)
                parseRates(json.getJSONObject("AUD"))
                parseRates(json.getJSONObject("BGN"))
                parseRates(json.getJSONObject("BRL"))
                parseRates(json.getJSONObject("CAD"))
                parseRates(json.getJSONObject("CHF"))
                parseRates(json.getJSONObject("CNY"))
                parseRates(json.getJSONObject("CZK"))
                parseRates(json.getJSONObject("DKK"))
                parseRates(json.getJSONObject("EUR"))
                parseRates(json.getJSONObject("GBP"))
                parseRates(json.getJSONObject("HKD"))
                parseRates(json.getJSONObject("HRK"))
                parseRates(json.getJSONObject("HUF"))
                parseRates(json.getJSONObject("IDR"))
                parseRates(json.getJSONObject("ILS"))
                parseRates(json.getJSONObject("INR"))
                parseRates(json.getJSONObject("ISK"))
                parseRates(json.getJSONObject("JPY"))
                parseRates(json.getJSONObject("KRW"))
                parseRates(json.getJSONObject("MXN"))
                parseRates(json.getJSONObject("MYR"))
                parseRates(json.getJSONObject("NOK"))
                parseRates(json.getJSONObject("NZD"))
                parseRates(json.getJSONObject("PHP"))
                parseRates(json.getJSONObject("PLN"))
                parseRates(json.getJSONObject("RON"))
                parseRates(json.getJSONObject("RUB"))
                parseRates(json.getJSONObject("SEK"))
                parseRates(json.getJSONObject("SGD"))
                parseRates(json.getJSONObject("THB"))
                parseRates(json.getJSONObject("TRY"))
                parseRates(json.getJSONObject("USD"))
                parseRates(json.getJSONObject("ZAR"))
            } catch (e: JSONException) {
                Log.e("ERROR", e.toString())
            }
            // Returns 1 whether or not a JSONException was caught, so the result does not show
            // whether parsing completed.
            return 1
        }

        /**
         * Runs on the main thread after doInBackground. It ignores isSuccess and always calls the
         * listener, including after a logged parse error.
         */
        override fun onPostExecute(isSuccess: Int?) {
            super.onPostExecute(isSuccess)
            mOnRateFetchedAndSaved.onRatesSaved()
        }
    }
}
