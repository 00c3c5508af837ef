/*
 * Shows a mixed list of budget rows in a RecyclerView, where each row's position field picks both
 * the layout and the binding branch. onCreateViewHolder inflates one of several layouts and fills
 * only the BudgetViewHolder fields that layout owns, so onBindViewHolder must touch only the
 * fields of the same type. Binding formats amounts and dates with the currency locale and display
 * options read from AppPreferences, and draws letter badges whose color is picked from a fixed
 * list of drawables. Type-6 category rows can expand into a nested BudgetAdapter over the row's
 * children, built with a null listener so nested rows never expand again. Swiping that nested list
 * collapses the parent, and tapping a child opens CategoryDetailsActivity.
 */
package app.list

import app.backup2.ExpenseRow
import swipe.BudgetItem
import swipe.ItemClickListener
import app.budget.section.BudgetSectionFragment
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity
import app.format.DateFormatter
import app.format.AmountFormatter
import com.welrotor.diamondcoming.isavemoney.R
import app.settings.AppPreferences
import app.text.NumberText
import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import app.ui.ViewInflater
import app.util.CurrencyUtils
import android.app.backup.BackupManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrivel.utilscommun.views.BalanceProgressView
import com.pelrivel.utilscommun.views.Progress
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

/**
 * The row list is held by reference in items, so a caller that replaces it or changes it must
 * notify the adapter itself. The listener is only tested for null, never called, and that test
 * decides whether type-6 rows can expand.
 */
class BudgetAdapter(context: Context,
                         @JvmField var items: ArrayList<ExpenseRow>,
                         private val listener: BudgetSectionFragment?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: Context
    /**
     * Extra spending shown on every type-4 row while it is above zero. A new value appears only
     * when those rows are next bound, because nothing here notifies the list.
     */
    @JvmField var extraSpent = 0.0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row's position field, not its index, is the view type. onCreateViewHolder and
        // onBindViewHolder both switch on these same codes, so they must agree.
        return items[position].position
    }

    /**
     * Binds by the row's type code. Codes 1 and 5, and any code without a branch, get nothing
     * bound and keep their layout as inflated. The cast holds because onCreateViewHolder only
     * creates BudgetViewHolder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        var context = this.context

        val holder = viewHolder as BudgetViewHolder

        // Display options are read once per bind and shared by every branch below: whether to show
        // decimals, whether expense labels are on, and the locale derived from the chosen
        // currency.
        val prefs = AppPreferences(context)
        val displayDecimals = prefs.isDisplayDecimal
        val isLabelExpenses = prefs.isLabelExpensesEnabled

        val locale = CurrencyUtils.toLocale(prefs.currency)
        val item = items[position]

        var amount: String

        Log.v("ItemTrace", "****")

        when (item.position) {
            2, 3, 7 -> {

                Log.v("ItemTrace", "**")

                holder.title.text = item.title
                amount = AmountFormatter.format(item.amount, locale, displayDecimals)
                holder.amountLabel.text = amount
                // The pattern joins the date format and the time format with one space, so a
                // single label shows both. transactionDate is converted to a Long before it is
                // formatted.
                val dateFormat = prefs.dateFormat + " " + prefs.timeFormat
                val dateFormatted = DateFormatter.format(item.transactionDate.toLong(), dateFormat)
                holder.dateLabel.text = dateFormatted

                //Show icon state
                val state = item.state
                // iconImage may be null on layouts without the state view, so each use is guarded.
                // A state of 1 shows the icon and any other value hides it, which also resets a
                // recycled view.
                val iconImage = holder.iconImage
                if (state == 1 && iconImage != null)
                    iconImage.visibility = View.VISIBLE
                else if (iconImage != null)
                    iconImage.visibility = View.GONE

                //Show initial
                var shortCode = item.title
                if (shortCode.isNotEmpty()) {
                    Log.v("ItemTrace", item.title + ", files: " + item.tags.size)
                    // Rows with tags show the menu button in place of the letter badge. Type-7
                    // holders never get initialButton assigned, so these touches of it are guarded
                    // by position != 7 to avoid reading an unset lateinit field.
                    if (item.tags.size > 0) {
                        holder.menuButton.visibility = View.VISIBLE
                        if (item.position != 7) holder.initialButton.visibility = View.GONE
                    } else {
                        // Show upper first letter of expense name
                        if (item.position != 7) {
                            // Takes the first character and upper-cases it with the default
                            // locale, e.g. the title "rent" gives "R".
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

                            // Looks the letter up in the combined key string and wraps the index
                            // into the nine drawables. "E" is at index 2 and gets chartreuse; "1"
                            // is at 26, and 26 % 9 = 8 gives grey; any character missing from the
                            // string returns -1 and falls back to red.
                            val found = all_shortcode.indexOf(shortcodeUpper)

                            val index: Int = if (found == -1) 0 else found % myColors.size

                            // getDrawable with a null theme loads the circle shape for the chosen
                            // color. The badge is then shown, and the menu button is hidden
                            // because untagged rows have no menu.
                            val icon = context.resources.getDrawable(myColors[index], null)
                            holder.initialButton.background = icon
                            holder.initialButton.visibility = View.VISIBLE
                        }

                        holder.menuButton.visibility = View.GONE
                    }
                } else {
                    holder.initialButton.visibility = View.GONE
                }

                //Category label
                val category = item.note
                val label = holder.categoryLabel
                // The note field fills categoryLabel only when it has text. A null or empty note
                // hides the label, so a recycled view does not keep an earlier row's text.
                if (category != null && category.isNotEmpty()) {
                    label.text = item.note
                    label.visibility = View.VISIBLE
                } else {
                    label.visibility = View.GONE
                }

                //Notes label
                val notes = item.memo
                val labelDate = holder.tertiaryLabel

                // memo fills tertiaryLabel in the same way: it is shown only when it has text and
                // hidden otherwise.
                if (notes != null && notes.isNotEmpty()) {
                    labelDate.text = item.memo
                    labelDate.visibility = View.VISIBLE
                } else {
                    labelDate.visibility = View.GONE
                }
                // colorMarker is assigned only for types 2 and 7. For type 2 the marker follows
                // the label-expenses setting, and type-3 rows never touch the marker.
                if (!isLabelExpenses && item.position == 2) {
                    holder.colorMarker.visibility = View.GONE
                } else {
                    if (item.position == 2) {
                        holder.colorMarker.visibility = View.VISIBLE
                    }
                }

                // Debt rows show their note instead of the color marker
                if (item.position == 7) {
                    holder.colorMarker.visibility = View.GONE
                    val filesContainer = holder.filesContainer
                    filesContainer.visibility = View.GONE
                    // For type 7, the marker and the files container start hidden. With expense
                    // labels on, a non-null groupName is shown in noteLabel inside the container,
                    // and a null one brings the marker back instead. With labels off, both stay
                    // hidden.
                    if (isLabelExpenses) {
                        if (item.groupName != null) {
                            filesContainer.visibility = View.VISIBLE
                            holder.noteLabel.text = item.groupName
                        } else {
                            holder.colorMarker.visibility = View.VISIBLE
                        }
                    }
                }
            }

            0 -> {
                holder.title.text = item.title
                // The color filter is reapplied after 500 ms, only while the holder still shows
                // this row.
                holder.colorMarker.setColorFilter(item.categoryId)

                Handler().postDelayed({
                    // adapterPosition is -1 once the holder is detached, which fails the range
                    // test. The === test compares the row object itself, so a different but equal
                    // row now at that index does not count.
                    val boundPosition = holder.adapterPosition
                    if (boundPosition in items.indices && items[boundPosition] === item) {
                        holder.colorMarker.setColorFilter(item.categoryId)
                    }
                }, 500)

                // Type-0 rows show the row's remaining value as their amount.
                amount = AmountFormatter.format(item.remaining, locale, displayDecimals)
                holder.amountLabel.text = amount
            }

            4 -> {

                // The arrow direction follows the label-expenses setting: the down arrow when it
                // is on, the up arrow when it is off.
                if (isLabelExpenses) {
                    holder.downArrow.visibility = View.VISIBLE
                    holder.upArrow.visibility = View.GONE
                } else {
                    holder.downArrow.visibility = View.GONE
                    holder.upArrow.visibility = View.VISIBLE
                }

                // A spent value of zero shows only the under-budget row, which holds remaining.
                // Any other value fills the over-budget row and its breakdown.
                if (item.spent == 0.0 || item.spent == 0.0) {
                    holder.overBudgetRow.visibility = View.GONE
                    holder.underBudgetRow.visibility = View.VISIBLE

                    amount = AmountFormatter.format(item.remaining, locale, displayDecimals)
                    holder.underBudgetLabel.text = amount
                } else {
                    holder.overBudgetRow.visibility = View.VISIBLE
                    holder.underBudgetRow.visibility = View.GONE

                    // amountLabel gets spent minus remaining, e.g. spent 200 and remaining 150
                    // give 50. The spent row is shown only when this difference is above zero.
                    amount = AmountFormatter.format(item.spent - item.remaining, locale, displayDecimals)
                        holder.amountLabel.text = amount

                    val amountVis = if (item.spent - item.remaining > 0) View.VISIBLE else View.GONE
                    holder.spentRow.visibility = amountVis

                    // Each label takes a different field: remaining goes to spentAmount, spent
                    // goes to budgetAmount, and amount goes to remainingAmount.
                    amount = AmountFormatter.format(item.remaining, locale, displayDecimals)
                    holder.spentAmount.text = amount

                    amount = AmountFormatter.format(item.spent, locale, displayDecimals)
                    holder.budgetAmount.text = amount

                    amount = AmountFormatter.format(item.amount, locale, displayDecimals)
                    holder.remainingAmount.text = amount
                    val df = DecimalFormat("0.0")
                    // percent is remaining divided by spent, times 100, and the ring angle is the
                    // same share of 360 degrees; both are 0 when spent is not positive. Remaining
                    // 150 of 200 gives 75.0% and 270. Remaining 300 of 200 gives 150.0% and an
                    // angle of 540, which is clamped to 360, with the over flag passed as true.
                    val percent = if (item.spent > 0) (item.remaining /item.spent)*100 else 0.0
                    var angle = if (item.spent > 0) ((item.remaining *360)/item.spent).toFloat() else 0F
                    if (angle > 360) angle = 360F
                    val balanceProgress = holder.balanceProgress
                    if (balanceProgress != null) {
                        // balanceProgress is nullable, and percentValue is filled only when it
                        // exists. Both texts use the pattern 0.0 plus a % suffix, e.g. 75.0%.
                        balanceProgress.setProgressValues(NumberText.formatWithSuffix(df, percent, StringBuilder(), "%"), percent > 100, false, angle)
                        val remainderLabel = NumberText.formatWithSuffix(df, percent, StringBuilder(), "%")
                        holder.percentValue.text = remainderLabel
                    }

                    // Exactly 100% still gets the "spent" label; only values above 100 switch to
                    // the "over" label.
                    if (percent <= 100) {
                        holder.statusLabel.text = context.resources.getString(R.string.lbl_totalamountspent)
                    } else {
                        holder.statusLabel.text = context.resources.getString(R.string.lbl_totalamountover)
                    }
                }

                // The extra row is hidden first, so a recycled holder never keeps an earlier
                // value. It is shown again only when extraSpent is positive.
                holder.extraSpentRow.visibility = View.GONE
                if (extraSpent > 0) {
                    amount = AmountFormatter.format(extraSpent, locale, displayDecimals)
                    holder.extraSpentLabel.text = amount
                    holder.extraSpentRow.visibility = View.VISIBLE
                }

            }

            6 -> {

                holder.title.text = item.title

                // An empty title gives an empty letter, and indexOf of an empty string returns 0,
                // so that badge gets red.
                val initialLetter = if (item.title.isNotEmpty()) item.title.substring(0, 1).uppercase(Locale.getDefault()) else ""
                holder.initialButton.text = initialLetter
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

                // This is the same key string used for the expense badges, so a given capital
                // letter gets the same color on category rows and expense rows.
                val allAlphabet = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890qwertyuiopasdfghjklzxcvbnm"
                val itemIndex = allAlphabet.indexOf(initialLetter)
                val itemColor = if (itemIndex == -1) 0 else itemIndex % myColors.size

                val background = context.resources.getDrawable(myColors[itemColor], null)
                holder.initialButton.background = background

                val categoryBalance = item.spent

                val budgetInfoRow = holder.budgetInfoRow
                val noBudgetRow = holder.noBudgetRow
                val progressBar = holder.budgetProgress

                // A positive spent value marks a category that has a budget: the info row and the
                // progress bar are shown. Otherwise only the no-budget row is shown, holding
                // remaining.
                if (categoryBalance > 0) {
                    // Placeholder tokens in the string resource are replaced with formatted
                    // amounts: remaining fills the spent slot and spent fills the budget slot.
                    var outText = context.getString(R.string.dialog_row_text_3)
                    outText = outText.replace("xxxamntspentxxx", AmountFormatter.format(item.remaining, locale, displayDecimals))
                    outText = outText.replace("xxxamntbudgetxxx", AmountFormatter.format(item.spent, locale, displayDecimals))
                    holder.spentLabel.text = outText

                    val format = context.getString(R.string.lbl_budget_remaining)
                    // The remaining text is spent minus remaining, e.g. spent 500 and remaining
                    // 120 give 380.
                    outText = format.replace("xxxamntremainxxx", AmountFormatter.format(item.spent - item.remaining, locale, displayDecimals))
                    holder.remainingLabel.text = outText

                    progressBar.setValuesAndShowText(item.spent, item.remaining)

                    progressBar.visibility = View.VISIBLE
                    noBudgetRow.visibility = View.GONE
                    budgetInfoRow.visibility = View.VISIBLE
                } else {
                    noBudgetRow.visibility = View.VISIBLE
                    budgetInfoRow.visibility = View.GONE

                    holder.noBudgetLabel.text = AmountFormatter.format(item.remaining, locale, displayDecimals)
                    progressBar.visibility = View.GONE
                }

                // A selected (expanded) row shows the up arrow; any other row shows the down
                // arrow.
                val expandIconImage = if (item.selected) R.drawable.arrup_icon else R.drawable.arrdown_icon
                holder.expandIcon.setImageResource(expandIconImage)

                // Expanding builds a new child adapter and adds scroll and touch listeners on
                // every bind, in place of those an earlier bind of the same holder added.
                if (item.selected && listener != null) {
                        holder.recyclerView.visibility = View.VISIBLE
                        holder.recyclerView.setHasFixedSize(true)

                        val mLayoutManager = LinearLayoutManager(context)
                        holder.recyclerView.layoutManager = mLayoutManager

                        // The child adapter binds item.children by reference and uses the same
                        // context. Its own extraSpent starts at 0.
                        val adapter = BudgetAdapter(context, item.children, null)
                        holder.recyclerView.adapter = adapter

                        val callback = object : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
                            override fun canSwipe(position: Int) = true

                            // Swiping the nested list flips the parent row's selected flag and
                            // asks this outer adapter to rebind the parent, which hides the inner
                            // list once it has collapsed. viewHolder.adapterPosition is read when
                            // the swipe happens, not at bind time.
                            override fun onSwiped(list: BudgetItem, position: Int) {
                                item.selected = !item.selected

                                notifyItemChanged(viewHolder.adapterPosition)
                            }
                        }

                        val swipeHelper = SwipeTouchHelper(BudgetItem(holder.recyclerView), callback)
                        val touchListener: RecyclerView.OnItemTouchListener = ItemTouchListener(context, object : ItemClickListener {
                            override fun onItemClick(position: Int, view: View) {
                                // A position of -1 means the tap hit no child row.
                                if (position == -1) return //Empty space

                                // The category's own details screen, which reads its id under "id".
                                val intent = Intent(context, CategoryDetailsActivity::class.java)
                                // adapter.items is the children list itself, so the tapped index
                                // maps straight to that child's categoryId, which is passed as a
                                // Long.
                                intent.putExtra("id", adapter.items[position].categoryId.toLong())
                                val bundle = Bundle()
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            }
                        })

                        // The holder records the listeners added last so that this bind can remove
                        // them first. setOnTouchListener needs no removal, because a View keeps
                        // only one touch listener.
                        holder.scrollListener?.let { holder.recyclerView.removeOnScrollListener(it) }
                        holder.itemTouchListener?.let { holder.recyclerView.removeOnItemTouchListener(it) }
                        holder.recyclerView.setOnTouchListener(swipeHelper)
                        holder.scrollListener = swipeHelper.scrollListener
                        holder.recyclerView.addOnScrollListener(swipeHelper.scrollListener)
                        holder.itemTouchListener = touchListener
                        holder.recyclerView.addOnItemTouchListener(touchListener)

                } else {
                    // Rows that are collapsed or cannot expand hide the inner list. Its adapter
                    // and listeners stay attached until the next expand.
                    holder.recyclerView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Picks the layout from the type code, with 0 and unknown codes falling to the category title
     * layout. It then fills only the holder fields that the matching binding branch reads; holders
     * for types 1 and 5 get no fields set.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View

        Log.v("ItemTrace", "****"+viewType)

        when (viewType) {
            3 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_expense, viewGroup, false)
            2 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_expense_icon, viewGroup, false)
            1 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_description, viewGroup, false)
            7 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_debt, viewGroup, false)
            4 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_balance_category, viewGroup, false)
            5 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_spacea, viewGroup, false)
            6 -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_category, viewGroup, false)
            else -> view = ViewInflater.inflate(viewGroup, R.layout.listitem_category_title, viewGroup, false)
        }

        val holder = BudgetViewHolder(view)

        when (viewType) {
            // Types 2, 3 and 7 share the expense view ids, but initialButton is left unset for
            // type 7.
            2, 3, 7 -> {
                holder.title = view.findViewById(R.id.liExpense_Name)
                holder.categoryLabel = view.findViewById(R.id.liExpense_DetailDescription)
                holder.tertiaryLabel = view.findViewById(R.id.liExpense_Date)
                holder.amountLabel = view.findViewById(R.id.liExpense_Total)
                holder.dateLabel = view.findViewById(R.id.liExpense_CaptureTime)
                holder.menuButton = view.findViewById(R.id.liExpense_BottomMore)
                holder.iconImage = view.findViewById(R.id.liExpense_BottomImageState)
                if (viewType != 7) holder.initialButton = view.findViewById(R.id.liExpense_Initial)

                when (viewType) {
                    2 -> holder.colorMarker = view.findViewById(R.id.liExpense_ColorMarker)
                    else -> view.findViewById<ImageView>(R.id.liExpense_ColorMarkerIcon)
                }

                // Only the debt layout provides filesContainer and noteLabel, which only the
                // type-7 binding reads.
                if (viewType == 7) {
                    holder.colorMarker = view.findViewById(R.id.liExpense_ColorMarker)
                    val markerIcon = view.findViewById<ImageView>(R.id.liExpense_ColorMarkerIcon)
                    holder.filesContainer = view.findViewById(R.id.liExpense_FilesContainerDebt)
                    val debtsImage = view.findViewById<ImageView>(R.id.liExpense_DebtsImage)
                    holder.noteLabel = view.findViewById(R.id.liExpense_DebtsNote)
                }
            }

            0 -> {
                holder.title = view.findViewById(R.id.liExpense_Name)
                holder.colorMarker = view.findViewById(R.id.liExpense_ColorMarker)
                holder.amountLabel = view.findViewById(R.id.liExpense_Total)
            }

            //Category info
            6 -> {
                holder.title = view.findViewById(R.id.liExpense_Name)
                holder.initialButton = view.findViewById(R.id.liExpense_Initial)
                holder.budgetProgress = view.findViewById(R.id.liCategory_Progress)
                holder.budgetInfoRow = view.findViewById(R.id.liExpense_BudgetInfoRow)
                holder.spentLabel = view.findViewById(R.id.liExpense_SpentAmount)
                holder.remainingLabel = view.findViewById(R.id.liExpense_RemainingAmount)
                holder.noBudgetRow = view.findViewById(R.id.liExpense_NoBudget)
                holder.noBudgetLabel = view.findViewById(R.id.liExpense_Remaining)
                holder.expandIcon = view.findViewById(R.id.liCategory_Expand)
                holder.recyclerView = view.findViewById(R.id.liCategory_InnerList)
            }

            // Type 4 gets the balance views read by the type-4 branch, including the nullable
            // balanceProgress.
            4 -> {
                holder.amountLabel = view.findViewById(R.id.liExpense_Total)
                holder.spentAmount = view.findViewById(R.id.liBalanceCategory_Spent)
                holder.remainingAmount = view.findViewById(R.id.liBalanceCategory_Remaining)
                holder.budgetAmount = view.findViewById(R.id.liBalanceCategory_OnBudget)
                holder.balanceProgress = view.findViewById(R.id.liBalanceCategory_progressBar)
                holder.statusLabel = view.findViewById(R.id.liBalanceSummary_PercentLabel)
                holder.percentValue = view.findViewById(R.id.liBalanceSummary_PercentValue)
                val historyButton = view.findViewById<Button>(R.id.liBalanceCategory_HistoryButton)
                holder.upArrow = view.findViewById(R.id.liBalanceSummary_upArrow)
                holder.downArrow = view.findViewById(R.id.liBalanceSummary_downArrow)
                holder.spentRow = view.findViewById(R.id.liBalanceCategory_SpentRow)
                holder.overBudgetRow = view.findViewById(R.id.liBalanceCategory_OverRow)
                holder.underBudgetRow = view.findViewById(R.id.liBalanceCategory_UnderRow)
                holder.underBudgetLabel = view.findViewById(R.id.liBalanceCategory_UnderValue)
                holder.extraSpentLabel = view.findViewById(R.id.liExpense_AdditionalValue)
                holder.extraSpentRow = view.findViewById(R.id.liExpense_AdditionalRow)
            }
        }

        return holder
    }

    /**
     * Holds the views for every row type in one class. Each field is set only for the types whose
     * layout has it, and reading an unset lateinit field throws
     * UninitializedPropertyAccessException, so binding code must stay within its own type's
     * fields. scrollListener and itemTouchListener record what the last type-6 expand added, so
     * the next expand can remove it.
     */
    class BudgetViewHolder
        (view: View) : RecyclerView.ViewHolder(view) {

    lateinit var amountLabel: TextView
        lateinit var title: TextView

//Category
        lateinit var budgetProgress: Progress

        lateinit var budgetInfoRow: LinearLayout
        lateinit var spentLabel: TextView
        lateinit var remainingLabel: TextView

        lateinit var noBudgetRow: LinearLayout
        lateinit var noBudgetLabel: TextView

        lateinit var expandIcon: ImageView

        lateinit var recyclerView: RecyclerView
        var scrollListener: RecyclerView.OnScrollListener? = null
        var itemTouchListener: RecyclerView.OnItemTouchListener? = null

//Category Expenses
        lateinit var colorMarker: ImageView

//Expense Items
        lateinit var noteLabel: TextView
        // Nullable and null-checked during binding, unlike most of these fields.
        var iconImage: ImageView? = null
        lateinit var filesContainer: ConstraintLayout
        lateinit var categoryLabel: TextView
        lateinit var tertiaryLabel: TextView
        lateinit var dateLabel: TextView
        lateinit var initialButton: Button
        lateinit var menuButton: ImageButton

//////***Balance details Category***//////
        lateinit var spentAmount: TextView
        lateinit var remainingAmount: TextView
        lateinit var budgetAmount: TextView
        // Nullable, and binding fills percentValue only when this view is present.
        var balanceProgress: BalanceProgressView? = null
        lateinit var statusLabel: TextView
        lateinit var percentValue: TextView
        lateinit var upArrow: ImageView
        lateinit var downArrow: ImageView
        lateinit var spentRow: LinearLayout
        lateinit var overBudgetRow: LinearLayout
        lateinit var underBudgetRow: LinearLayout
        lateinit var underBudgetLabel: TextView
        lateinit var extraSpentLabel: TextView
        lateinit var extraSpentRow: LinearLayout
    }

    /**
     * Stores the constructor's context, which binds use for preferences, resources and starting
     * activities.
     */
    init {
        this.context = context
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit()
        BackupManager(context)
    }
}
