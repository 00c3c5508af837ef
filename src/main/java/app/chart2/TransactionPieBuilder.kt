/*
 * Turns a list of categories into pie chart data for the stored currency. It reads the currency
 * preference, maps any listed Indian locale code to en_IN and converts the result to a Locale. It
 * then builds one entry for each category with a positive budget, labelled with the name and
 * formatted amount, and carrying the category itself. The entries get a palette from resources
 * plus one extra blue and are handed to createPieData for shared styling. The nested formatter
 * renders slice values as percent-suffixed strings.
 */
package app.chart2

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.Utils
import android.content.Context
import android.graphics.Color
import android.util.Log
import app.backup2.Category
import com.welrotor.diamondcoming.isavemoney.R
import app.util.CurrencyUtils
import app.format.AmountFormatter
import app.ui.core.PreferenceReader
import java.text.DecimalFormat

class TransactionPieBuilder(
    private val context: Context,
    private val transactions: ArrayList<Category>
) {

    fun buildPieData(): PieData {
        val sharedPreference = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        // The !! throws when readLocale returns null, so a readable currency preference is
        // required.
        val currencyCode = PreferenceReader.readLocale(sharedPreference, this.context, "currency")!!
        // All Indian locales are formatted as en_IN
        val localeCode = run {
            val list = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
            // Case-insensitive exact match against each code, so hi_IN becomes en_IN while fr_FR
            // passes through unchanged.
            if (list.split(",").any { it.equals(currencyCode, ignoreCase = true) }) {
                "en_IN"
            } else {
                currencyCode
            }
        }
        val currencyLocale = CurrencyUtils.toLocale(localeCode)

        val percentageByNames = ArrayList<PieEntry>()
        Log.v("PieValueFormatter", "PieValueFormatter 2")
        for (transaction in this.transactions) {
            val amount = transaction.budget
            // Zero and negative budgets are skipped, so a list with no positive budget yields an
            // empty data set.
            if (amount > 0.0) {
                val formattedAmount = AmountFormatter.format(
                    amount,
                    currencyLocale,
                    sharedPreference.getBoolean("pref_display_decimal", true)
                )
                percentageByNames.add(
                    PieEntry(
                        amount.toFloat(),
                        transaction.name + "(" + formattedAmount + ")",
                        transaction
                    )
                )
            }
        }

        val pieDataSet = PieDataSet(percentageByNames)
        pieDataSet.calcMinMax()
        pieDataSet.setSelectionShift(5.0f)
        pieDataSet.setValueFormatter(PercentValueFormatter())
        val colors = this.context.resources.getStringArray(R.array.colors_array)
        val colorsInt = IntArray(colors.size)
        for (i in colors.indices) {
            colorsInt[i] = Color.parseColor(colors[i])
        }
        val listColor = ArrayList<Int>()
        for (c in colorsInt) {
            listColor.add(c)
        }
        // The extra colour comes after the resource palette, and setColors cycles through the list
        // when entries outnumber colours.
        listColor.add(Color.rgb(51, 181, 229))
        pieDataSet.setColors(listColor)
        return createPieData(this.context, pieDataSet)
    }

    internal class PercentValueFormatter : ValueFormatter() {
        /**
         * A new DecimalFormat is built on each call from CurrencyUtils' pattern and rounding mode,
         * and the result only gains a trailing percent sign.
         */
        override fun getFormattedValue(f: Float): String {
            val roundingMode = CurrencyUtils.roundingMode
            val decimalFormat = DecimalFormat(CurrencyUtils.getPattern(2))
            decimalFormat.roundingMode = roundingMode
            return "${decimalFormat.format(f)}%"
        }
    }
}
