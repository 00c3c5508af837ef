/*
 * A screen that splits one transaction into several category rows and saves each row as its own
 * expense. onCreate finds the active monthly budget for the stored id and clamps the calendar into
 * that budget's date range, or schedules the activity to finish when there is none. onViewCreated
 * fills the account, payee and category spinners, each headed by an id-0 placeholder, and builds
 * three starting SplitRow views that share one category adapter. Rows call back through
 * CategoryRemoveListener and SumChangeListener, which keep splitRows, the container's child views
 * and the shown total in step. The confirm item checks every row's category before inserting any
 * expense.
 */
package expenseform

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.backup2.Expense2
import app.datepicker.SplitRow
import app.datepicker.RemoveListener
import app.datepicker.SumListener
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.MonthlyBudgetDao
import app.db.PayeeMapper
import app.backup2.Account2
import app.format.AmountFormatter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import spinner.AccountItemAdapter
import spinner.SpinnerItem
import java.util.Calendar
import java.util.Locale

class SplitTransactionFragment : BaseFragment() {
    /**
     * One adapter instance is handed to every SplitRow built here, so all rows list the same
     * categories.
     */
    lateinit var categorySpinnerAdapter: AccountItemAdapter
    private lateinit var rootView: View
    private lateinit var addButton: ImageButton
    private lateinit var sumOfCategories: TextView
    lateinit var splitCategoriesContainer: LinearLayout
    private lateinit var calendar: Calendar
    private lateinit var accountSpinner: Spinner
    private lateinit var payeeSpinner: Spinner
    private lateinit var accountSpinnerAdapter: AccountItemAdapter
    private lateinit var accountItems: ArrayList<SpinnerItem>
    private lateinit var payeeSpinnerAdapter: AccountItemAdapter
    private lateinit var payeeItems: ArrayList<SpinnerItem>
    private lateinit var categoryItems: ArrayList<SpinnerItem>
    private lateinit var locale: Locale
    /**
     * Holds the recently opened account id from preferences and is used as the budget key for both
     * findActiveBudget and listByBudget.
     */
    private var categoryId: Int = 0
    /**
     * Budget bounds in milliseconds, passed to each SplitRow; both stay 0 when no active budget is
     * found.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    private val tag = "SplitTnxFragment"
    /**
     * Order matches the children of splitCategoriesContainer, so a row's index here is also its
     * child index there.
     */
    var splitRows = ArrayList<SplitRow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        themeSettings = AppPreferences(appContext)
        locale = CurrencyUtils.toLocale(themeSettings.getCurrency())
        categoryId = themeSettings.getRecentlyOpenedAccountId().toInt()
        val monthlyBudgetDao = MonthlyBudgetDao(appContext)
        val monthlyBudget = monthlyBudgetDao.findActiveBudget(categoryId)
        calendar = Calendar.getInstance()
        if (monthlyBudget != null) {
            // Budget dates are in seconds; multiplying by 1000L gives milliseconds as a Long.
            startTime = monthlyBudget.startDate * 1000L
            endTime = monthlyBudget.endDate * 1000L

            // Clamps the current time into the budget range, e.g. a budget that starts next week
            // moves the calendar to its start, and one that ended last month moves it to its end.
            if (startTime > calendar.timeInMillis) {
                calendar.timeInMillis = startTime
            } else if (calendar.timeInMillis > endTime) {
                calendar.timeInMillis = endTime
            }
        } else {
            // With no active budget the finish is posted to run 2 ms later, so onCreate returns
            // normally and the rest of setup is skipped.
            Handler().postDelayed({
                requireActivity().finish()
            }, 2)
            return
        }
    }

    override fun getTitleText(): String {
        // The title shown is the log tag string.
        return tag
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Supplies itemConfirm, which onOptionsItemSelected handles as the save action.
        inflater.inflate(R.menu.menu_confirm, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // keep the inflated view in a field
        rootView = inflater.inflate(R.layout.split_transaction_form, container, false)
        splitCategoriesContainer = rootView.findViewById(R.id.splitCategoriesContainer)
        addButton = rootView.findViewById(R.id.addSplitButton)
        sumOfCategories = rootView.findViewById(R.id.sumOfCategories)
        return rootView
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Finishing does not return here; the id then matches nothing else and falls through to
        // super.
        if (id == android.R.id.home) {
            requireActivity().finish()
        }
        if (id == R.id.itemConfirm) {
            if (splitRows.size <= 0) {
                Toast.makeText(context, R.string.add_full_budget, Toast.LENGTH_SHORT).show()
            } else {

                // A first pass checks every row before anything is saved, so a bad row means no
                // expense is inserted, and each bad row gets its own error mark rather than only
                // the first.
                var errorInTransaction = 0
                val transactions = ExpenseDao(requireContext())
                for (split in splitRows) {
                    val categoryObject = split.spinnerCategory.selectedItem as SpinnerItem
                    // Id 0 is the "none" placeholder put at the top of the category list.
                    if (categoryObject.id == 0) {
                        val errorObj =
                            split.spinnerCategory.selectedView.findViewById<TextView>(R.id.item_title)
                        errorObj.error = requireContext().getString(R.string.spinner_required)
                        errorInTransaction++;
                    }
                }
                if (errorInTransaction > 0) {
                    return  true
                }
                // Payee and account are read once and applied to every expense; id 0 is the
                // "unspecified" placeholder and leaves the field unset.
                val payee = payeeSpinner.selectedItem as SpinnerItem;
                val account = accountSpinner.selectedItem as SpinnerItem;
                for (split in splitRows) {
                    val categoryObject = split.spinnerCategory.selectedItem as SpinnerItem
                    val expense = Expense2()
                    // After the check above this always holds, so each expense gets its category.
                    if (categoryObject.id != 0) {
                        expense.budgetSessionId = categoryObject.id
                    }
                    // An empty title falls back to the category name.
                    expense.title = if (split.titleEdit.text.isEmpty()) categoryObject.name else
                        split.titleEdit.text.toString()
                    expense.active = 1
                    expense.amount = ValueUtils.parseDoubleSafe(split.amountEdit.text.toString())
                    // The row's date is turned from milliseconds into whole seconds, the same unit
                    // the budget dates use.
                    expense.transactionDate = (split.calendar.timeInMillis / 1000L).toInt()
                    if (payee.id != 0) {
                        expense.payee = payee.id
                    }
                    if (account.id != 0) {
                        expense.account = account.id
                    }
                    Log.v("SAVE_SPLIT", "Obj "+expense.toMap())
                    transactions.insertExpense(expense)
                }
                Toast.makeText(
                    activity,
                    R.string.transaction_created,
                    Toast.LENGTH_LONG
                ).show()
                // Runs only after every row has been inserted.
                requireActivity().finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accountSpinner = view.findViewById(R.id.assetSpinnerExpense)
        payeeSpinner = view.findViewById(R.id.payeeSpinnerExpense)

        // Adapters start empty and are filled later through setItems.
        accountSpinnerAdapter = AccountItemAdapter(requireContext(), ArrayList())
        accountSpinner.adapter = accountSpinnerAdapter
        payeeSpinnerAdapter = AccountItemAdapter(requireContext(), ArrayList())
        payeeSpinner.adapter = payeeSpinnerAdapter
        categorySpinnerAdapter = AccountItemAdapter(requireContext(), ArrayList())

        val budgetSectionDao = BudgetSectionDao(appContext)
        val categoryList = budgetSectionDao.listByBudget(categoryId, 0)
        categoryItems = ArrayList<SpinnerItem>()

        for (c in categoryList) {
            // Categories with a null title are skipped; the Long id is narrowed to Int.
            c.title?.let { SpinnerItem(c.id.toInt(), it) }?.let { categoryItems.add(it) }
        }
        if (categoryItems.size > 1) {
            // Sorting by id happens before the placeholder is inserted, so the placeholder stays
            // first.
            categoryItems.sortBy { it.id }
        }
        // This id-0 item is what the confirm check rejects.
        categoryItems.add(0, SpinnerItem(0, this.getStringById(R.string.category_none)))

        categorySpinnerAdapter.setItems(categoryItems)

        accountItems = ArrayList<SpinnerItem>()
        accountItems.add(SpinnerItem(0, this.getStringById(R.string.unspecified)))
        val accountDao = AccountDao(appContext)
        val accountsList = accountDao.listAccounts()

        for (a in accountsList) {
            a as Account2
            val spinnerItem = SpinnerItem(a.id.toInt(), a.name)
            accountItems.add(spinnerItem)
        }

        accountSpinnerAdapter.setItems(accountItems)

        payeeItems = ArrayList<SpinnerItem>()
        payeeItems.add(SpinnerItem(0, this.getStringById(R.string.unspecified)))
        val payeeDao = PayeeMapper(appContext)
        val payeeList = payeeDao.getPayees()
        for (p in payeeList) {
            // The payee's contactId serves as the spinner item id.
            val spinnerItem = SpinnerItem(p.contactId.toInt(), p.name)
            payeeItems.add(spinnerItem)
        }

        payeeSpinnerAdapter.setItems(payeeItems)

        // Replaces any list from an earlier view so only rows added to this container are tracked.
        splitRows = ArrayList<SplitRow>()

        // The range is inclusive, giving three starting rows with positions 0, 1 and 2.
        for (i in 0..2) {
            val splitRow = SplitRow(
                requireContext(),
                layoutInflater,
                splitCategoriesContainer,
                childFragmentManager,
                categorySpinnerAdapter,
                startTime,
                endTime
            )
            // attach current row to container
            splitCategoriesContainer.addView(splitRow.rowView)
            // save number of current row
            splitRow.position = i
            // insert split into array for subsequent update
            splitRows.add(splitRow)

            // Both listeners hold this fragment and forward to removeSplit and updateSum.
            splitRow.onRemove = CategoryRemoveListener(this)
            splitRow.onSumChange = SumChangeListener(this)
        }
        // Gives the labels #1 to #3.
        renumberSplits()

        // The add button's listener is given this fragment.
        addButton.setOnClickListener(AddSplitRowListener(this))
        // Shows a zero total before any amount is typed.
        sumOfCategories.text = AmountFormatter.format(0.0, locale, themeSettings.isDisplayDecimal())
    }

    fun updateSum() {
        var sum = 0.0
        for (split in splitRows) {
            // Every row's trimmed amount text is summed again on each change, so the total never
            // drifts from the fields.
            sum += ValueUtils.toDoubleOrZero(split.amountEdit.text.toString().trim()).toDouble()
        }
        sumOfCategories.text = AmountFormatter.format(sum, locale, themeSettings.isDisplayDecimal())
    }

    fun removeSplit(idx: Int) {
        Log.d("IndexSelected", "Index: $idx")
        // List and container are cut at the same index to keep them aligned; renumbering then
        // closes the gap, e.g. removing index 0 of three turns the old #2 and #3 into #1 and #2.
        splitRows.removeAt(idx)
        splitCategoriesContainer.removeViewAt(idx)
        renumberSplits()
        updateSum()
    }

    fun renumberSplits() {
        // Each row's position is rewritten to match its current index in splitRows, and its label
        // shows that index plus one.
        for ((index, categoryRow) in splitRows.withIndex()) {
            // save new position
            categoryRow.position = index
            // show new position in the row label
            categoryRow.labelNumber.text = "#" + "${index + 1}"
        }
    }

    /**
     * Forwards a row's remove request, with its index, to removeSplit.
     */
    class CategoryRemoveListener(private val fragment: SplitTransactionFragment) : RemoveListener {
        override fun onRemove(idx: Int) {
            fragment.removeSplit(idx)
        }
    }

    /**
     * Forwards a row's amount change to updateSum so the total is recomputed.
     */
    class SumChangeListener(private val fragment: SplitTransactionFragment) : SumListener {
        override fun onSumChanged() {
            fragment.updateSum()
        }
    }
}
