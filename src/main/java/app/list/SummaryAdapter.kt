/*
 * Shows a list of summary rows in a RecyclerView, where each row's kind chooses both the layout
 * and the binding branch. onCreateViewHolder inflates the layout for that kind and fills only the
 * SummaryViewHolder fields that kind's binding reads. Binding formats amounts and dates with the
 * currency locale and display options from AppPreferences. Kind-2 rows get a colored letter badge,
 * kind-0 rows a tinted marker, and kind-4 rows a balance block that compares paidAmount with
 * remaining.
 */
package app.list

import app.backup2.ExpenseDetail
import app.format.DateFormatter
import app.format.AmountFormatter
import com.welrotor.diamondcoming.isavemoney.R
import app.settings.AppPreferences
import app.text.NumberText
import app.ui.ViewInflater
import app.util.CurrencyUtils
import android.app.backup.BackupManager
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrivel.utilscommun.views.BalanceProgressView
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.math.abs

/**
 * items is held by reference, so changes to it appear only after the caller notifies the adapter.
 */
@Suppress("SENSELESS_COMPARISON")
class SummaryAdapter(
    private val context: Context,
    @JvmField var items: ArrayList<ExpenseDetail>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
        BackupManager(context)
    }

    override fun getItemCount(): Int = items.size

    /**
     * kind is the view-type code that both onCreateViewHolder and onBindViewHolder switch on.
     * Kinds 1 and 5, and codes without a branch, are inflated but get nothing bound.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].kind
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val context = this.context

        val holder = viewHolder as SummaryViewHolder

        // Display options are read once per bind and shared by every branch: decimals, the
        // expense-label flag, and the locale derived from the currency.
        val prefs = AppPreferences(context)
        val displayDecimals = prefs.isDisplayDecimal
        val isLabelExpenses = prefs.isLabelExpensesEnabled

        val locale = CurrencyUtils.toLocale(prefs.currency)
        val item = items[position]

        Log.v("ItemTrace", "****")

        when (item.kind) {
            2, 3 -> {

                Log.v("ItemTrace", "**")

                holder.title.text = item.title
                val amount = AmountFormatter.format(item.amount, locale, displayDecimals)

                holder.amountLabel.text = amount

                // Joins the date and time patterns with one space. The result goes to detailLabel,
                // while dateLabel below takes the notes.
                val dateFormat = prefs.dateFormat + " " + prefs.timeFormat
                val dateFormatted = DateFormatter.format(item.timestamp.toLong(), dateFormat)

                holder.detailLabel.text = dateFormatted

                // Only kind 2 shows a letter badge; kind 3 hides both the badge and the menu
                // button.
                if (item.kind == 2) {
                    val shortCode = item.title

                    if (shortCode.isNotEmpty()) {
                        val shortcodeUpper = shortCode.substring(0, 1).uppercase(Locale.getDefault())

                        holder.initialButton.text = shortcodeUpper

                        val myColors = intArrayOf(
                            R.drawable.circle_shape_red,
                            R.drawable.circle_shape_beige,
                            R.drawable.circle_shape_chartreuse,
                            R.drawable.circle_shape_orange,
                            R.drawable.circle_shape_yellow,
                            R.drawable.circle_shape_blue,
                            R.drawable.circle_shape_aquamarine,
                            R.drawable.circle_shape_green,
                            R.drawable.circle_shape_grey
                        )

                        val alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM"
                        val numbers = "1234567890"
                        val alphabet_lower = "qwertyuiopasdfghjklzxcvbnm"
                        val all_shortcode = "$alphabet$numbers$alphabet_lower"

                        // The upper-cased first letter is looked up in the key string and wrapped
                        // into the nine colors. For example, "R" is at index 3 and gets orange,
                        // and any character missing from the string gets -1 and falls back to red.
                        val found = all_shortcode.indexOf(shortcodeUpper)

                        val index: Int = if (found == -1) 0 else found % myColors.size

                        val icon = context.resources.getDrawable(myColors[index], null)
                        holder.initialButton.background = icon
                        holder.initialButton.visibility = View.VISIBLE
                        holder.menuButton.visibility = View.GONE
                    } else {
                        holder.initialButton.visibility = View.GONE
                    }
                } else {
                    holder.initialButton.visibility = View.GONE
                    holder.menuButton.visibility = View.GONE
                }

                //Category label
                val category = item.category
                val label = holder.categoryLabel
                // category fills categoryLabel only when it has text, so a recycled view loses any
                // earlier text.
                if (category != null && category.isNotEmpty()) {
                    label.text = item.category
                    label.visibility = View.VISIBLE
                } else {
                    label.visibility = View.GONE
                }

                //Notes label
                val notes = item.notes
                val labelDate = holder.dateLabel

                if (notes != null && notes.isNotEmpty()) {
                    labelDate.text = item.notes
                    labelDate.visibility = View.VISIBLE
                } else {
                    labelDate.visibility = View.GONE
                }

                // colorMarker is assigned only for kind 2, and it follows the label-expenses
                // setting; kind 3 never reads it.
                if (!isLabelExpenses && item.kind == 2) {
                    holder.colorMarker.visibility = View.GONE
                } else {
                    if (item.kind == 2) {
                        holder.colorMarker.visibility = View.VISIBLE
                    }
                }
            }

            0 -> {
                holder.title.text = item.title

                // The color filter is applied again after 500 ms, on a Handler of the thread that
                // binds rows. The delayed call holds this holder and only colors it while the
                // marker is still tagged with this row.
                holder.colorMarker.setColorFilter(item.sequence)
                // The tag records which row the marker shows now. Binding another kind-0 row to
                // this holder replaces the tag, so the delayed call skips the row it was posted
                // for.
                holder.colorMarker.tag = item
                Handler().postDelayed( {
                    if (holder.colorMarker.tag === item) holder.colorMarker.setColorFilter(item.sequence)
                    }, 500)

                // Kind-0 rows show the row's amount.
                val finalAmount = AmountFormatter.format(item.amount, locale, displayDecimals)
                holder.amountLabel.text = finalAmount
            }

            4 -> {

                if (isLabelExpenses) {
                    holder.downArrow.visibility = View.VISIBLE
                    holder.upArrow.visibility = View.GONE
                } else {
                    holder.downArrow.visibility = View.GONE
                    holder.upArrow.visibility = View.VISIBLE
                }

                // A paidAmount of zero or less shows only the positive box, which holds remaining.
                // Above zero, the comparison box is filled instead.
                if (item.paidAmount <= 0.0) {
                    holder.positiveBox.visibility = View.VISIBLE
                    holder.negativeBox.visibility = View.GONE
                    val finalAmount = AmountFormatter.format(item.remaining, locale, displayDecimals)
                    holder.balanceValue.text = finalAmount
                } else {
                    holder.positiveBox.visibility = View.GONE
                    holder.negativeBox.visibility = View.VISIBLE
                    val fullAmount = AmountFormatter.format(item.paidAmount, locale, displayDecimals)
                    holder.incomeValue.text = fullAmount
                    val amountLeft = AmountFormatter.format(item.remaining, locale, displayDecimals)
                    holder.expenseValue.text = amountLeft
                    // variation is paidAmount minus remaining, and a negative value is shown as
                    // its absolute amount with a plus sign. For example, paid 1000 and remaining
                    // 1200 give -200, shown as +200 with the decrease label, because only values
                    // above zero get the increase label.
                    var variation = item.paidAmount - item.remaining
                    val variationString = (if (variation < 0) "+" else "") + AmountFormatter.format(abs(variation), locale, displayDecimals)
                    holder.differenceValue.text = variationString
                    val variationLabel = if (variation > 0) context.getString(R.string.lbl_increase) else context.getString(R.string.lbl_decrease)
                    holder.differenceLabel.text = variationLabel
                    val df = DecimalFormat("0.0")
                    // percent is remaining divided by paidAmount, times 100, and the angle is the
                    // same share of 360. Paid 1000 and remaining 1200 give 120.0% and an angle of
                    // 432, which is clamped to 360, with the over flag passed as true.
                    val percent = if (item.paidAmount > 0) (item.remaining/item.paidAmount)*100 else 0.0
                    var angle = if (item.paidAmount > 0) ((item.remaining*360)/item.paidAmount).toFloat() else 0F
                    if (angle > 360) angle = 360F
                    val balanceProgress = holder.balanceProgress
                    // balanceProgress is nullable, and percentValue is filled only when it exists;
                    // the text uses the pattern 0.0 with a % suffix.
                    if (balanceProgress != null) {
                        balanceProgress.setProgressValues(NumberText.formatWithSuffix(df, percent, StringBuilder(), "%"), percent > 100, false, angle)
                        val remainderLabel = NumberText.formatWithSuffix(df, percent, StringBuilder(), "%")
                        holder.percentValue.text = remainderLabel
                    }
                    val totalRemainderPercentLabel = context.resources.getString(R.string.lbl_totalamountremainder)
                    holder.percentLabel.text = totalRemainderPercentLabel
                }
            }
        }
    }

    /**
     * Kind 4 inflates the balance summary layout here, and 0 and unknown kinds fall to the
     * category title layout. Kinds 1 and 5 get holders with no fields set.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        Log.v("ItemTrace", "****"+viewType)

        when (viewType) {
            3 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_expense, viewGroup, false)
            2 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_expense_icon, viewGroup, false)
            1 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_description, viewGroup, false)
            4 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_balance_summary, viewGroup, false)
            5 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_spacea, viewGroup, false)
            else -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_category_title, viewGroup, false)
        }

        val holder = SummaryViewHolder(view)

        when (viewType) {
            2, 3 -> {
                holder.title = view.findViewById(R.id.liExpense_Name)
                holder.categoryLabel = view.findViewById(R.id.liExpense_DetailDescription)
                holder.dateLabel = view.findViewById(R.id.liExpense_Date)
                holder.amountLabel = view.findViewById(R.id.liExpense_Total)
                holder.detailLabel = view.findViewById(R.id.liExpense_CaptureTime)
                holder.menuButton = view.findViewById(R.id.liExpense_BottomMore)
                holder.initialButton = view.findViewById(R.id.liExpense_Initial)
                when (viewType) {
                    2 -> holder.colorMarker = view.findViewById(R.id.liExpense_ColorMarker)
                    3 -> view.findViewById<ImageView>(R.id.liExpense_ColorMarkerIcon)
                }
            }

            0 -> {
                holder.title = view.findViewById(R.id.liExpense_Name)
                holder.colorMarker = view.findViewById(R.id.liExpense_ColorMarker)
                holder.amountLabel = view.findViewById(R.id.liExpense_Total)
            }

            // Binds the views read by the kind-4 branch; balanceProgress may be null.
            4 -> {
                holder.incomeValue = view.findViewById(R.id.liBalanceSummary_Income)
                holder.expenseValue = view.findViewById(R.id.liBalanceSummary_Expense)
                holder.differenceValue = view.findViewById(R.id.liBalanceSummary_Difference)
                holder.differenceLabel = view.findViewById(R.id.liBalanceSummary_DifferenceLabel)
                holder.balanceProgress = view.findViewById(R.id.liBalanceSummary_progressBar)
                holder.upArrow = view.findViewById(R.id.liBalanceSummary_upArrow)
                holder.downArrow = view.findViewById(R.id.liBalanceSummary_downArrow)
                holder.percentLabel = view.findViewById(R.id.liBalanceSummary_PercentLabel)
                holder.percentValue = view.findViewById(R.id.liBalanceSummary_PercentValue)
                holder.positiveBox = view.findViewById(R.id.liBalanceSummary_Container1)
                holder.negativeBox = view.findViewById(R.id.liBalanceSummary_Container2)
                holder.balanceValue = view.findViewById(R.id.liBalanceSummary_Balance)
            }
        }

        return holder
    }

    //Holder class
    class SummaryViewHolder
        (view: View) : RecyclerView.ViewHolder(view) {

    // Fields are set per kind in onCreateViewHolder. Reading one that was not set for a row's kind
    // throws UninitializedPropertyAccessException.
    lateinit var amountLabel: TextView
        lateinit var title: TextView

//Category expenses
        lateinit var colorMarker: ImageView
//Category Expenses

//Expense Items

        lateinit var categoryLabel: TextView
        // As binding sets them, dateLabel carries the row's notes and detailLabel its formatted
        // date.
        lateinit var dateLabel: TextView
        lateinit var detailLabel: TextView
        lateinit var initialButton: Button
        lateinit var menuButton: ImageButton
//Expenses Items

//////***Balance Summary***//////
        var balanceProgress: BalanceProgressView? = null
        lateinit var upArrow: ImageView
        lateinit var downArrow: ImageView
        lateinit var percentLabel: TextView
        lateinit var percentValue: TextView
        lateinit var incomeValue: TextView
        lateinit var expenseValue: TextView
        lateinit var differenceValue: TextView
        lateinit var differenceLabel: TextView
        lateinit var positiveBox: LinearLayout
        lateinit var negativeBox: LinearLayout
        lateinit var balanceValue: TextView
    }
}
