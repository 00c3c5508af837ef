/*
 * Builds a screen that splits one purchase into several expense rows, each with its own category,
 * title, amount and date, while the payee and account are shared by all rows. onCreate reads the
 * selected budget from preferences and keeps the default calendar inside its period. onViewCreated
 * fills the account, payee and category spinners, each with a value-0 placeholder, and builds
 * three starting SplitRow views. Each row reports removal and amount edits through listeners that
 * call the companion helpers, which keep splitRows aligned with the container's child views and
 * recompute the total. Saving checks every row's category, then inserts one Expense per row and
 * finishes the activity.
 */
package com.pelrivel.sharedfeatures.expenseforms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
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

import com.welrotor.diamondcoming.isavemoney.R

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import app.backup2.Account2
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Expense2
import app.datepicker.SplitRow
import app.datepicker.RemoveListener
import app.datepicker.SumListener
import app.db.AccountDao
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.MonthlyBudgetDao
import app.db.PayeeMapper
import app.format.FormatUtils
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.util.ValueUtils
import spinner.AccountItemAdapter
import spinner.SpinnerItem


class SplitTnxFragment : BaseFragment() {

    var rootView: View? = null
    var addItemButton: ImageButton? = null
    lateinit var sumTextView: TextView
    var accountSpinner: Spinner? = null
    var payeeSpinner: Spinner? = null
    /**
     * Each of these spinner lists holds a placeholder with value 0 at index 0, which later code
     * treats as "nothing selected".
     */
    var accountItems: ArrayList<SpinnerItem>? = null
    var payeeItems: ArrayList<SpinnerItem>? = null
    var categoryItems: ArrayList<SpinnerItem>? = null
    lateinit var categoryAdapter: AccountItemAdapter
    lateinit var accountAdapter: AccountItemAdapter
    lateinit var payeeAdapter: AccountItemAdapter
    var budgetId: Int? = null
    /**
     * Budget period bounds in milliseconds. They stay 0 when no budget is found, and every
     * SplitRow is built with them.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var calendar: Calendar? = null
    lateinit var splitCategoriesContainer: LinearLayout
    var locale: Locale? = null
    //Log tag
    private val tag: String = "SplitTnxFragment"
    /**
     * Index i of this list must be the row shown as child i of splitCategoriesContainer, because
     * removal uses the same index on both.
     */
    var splitRows: ArrayList<SplitRow> = ArrayList()

    override fun getTitleText(): String {
        return tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var budget: Budget?
        themeSettings = AppPreferences(appContext)
        val ulocale = themeSettings.getCurrency()
        locale = CurrencyUtils.toLocale(ulocale)
        // budgetId is set here and read later by onViewCreated to load categories, so onCreate
        // must run first.
        budgetId = themeSettings.getRecentlyOpenedAccountId().toInt()
        val repository = MonthlyBudgetDao(appContext)
        budget = repository.findActiveBudget(budgetId!!)
        calendar = Calendar.getInstance()
        if (budget != null) {
            // The budget stores seconds, so multiplying by 1000L gives milliseconds as a Long; for
            // example, 1700000000 becomes 1700000000000.
            startTime = budget.startDate * 1000L
            endTime = budget.endDate * 1000L
            //keep the default date inside the budget period
            if (startTime > calendar!!.timeInMillis) {
                calendar!!.timeInMillis = startTime
            } else if (calendar!!.timeInMillis > endTime) {
                calendar!!.timeInMillis = endTime
            }
        } else {
            // When no budget exists, the screen backs out after a 2 ms post instead of staying
            // open without a period.
            Handler().postDelayed({ backHandler.handleBackPress() }, 2)
        }
    }

    /**
     * Adds the menu containing action_save, which onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_nemu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_split_tnx, container, false)
        splitCategoriesContainer = rootView!!.findViewById(R.id.splitCategoriesContainer)
        addItemButton = rootView!!.findViewById(R.id.add_item_button)
        sumTextView = rootView!!.findViewById(R.id.sumOfCatgories)
        return rootView
    }

    /**
     * Gives each row a zero-based position, which removeSplitRow uses, and a one-based label.
     * After the middle row of three is removed, the remaining two get positions 0 and 1 and labels
     * #1 and #2.
     */
    fun renumberRows() {
        var idx = 0
        for (r in splitRows) {
            r.position = idx
            idx++
            r.labelNumber.text = "#$idx"
        }
    }

    companion object {
        /**
         * posIdx must be a valid index in splitRows. The row is removed from the list and from the
         * container at the same index, which keeps the two aligned, and then the survivors are
         * renumbered.
         */
        fun removeSplitRow(frag: SplitTnxFragment, posIdx: Int) {
            Log.d("IndexSelected", "Index: $posIdx")
            frag.splitRows.removeAt(posIdx)
            frag.splitCategoriesContainer.removeViewAt(posIdx)
            frag.renumberRows()
            updateTotal(frag)
        }

        const val ZERO = 0
        fun newInstance(): SplitTnxFragment {
            val fragment = SplitTnxFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Ignores the total a listener passes in and re-adds the amount text of every row. For
         * example, rows with "12.5" and "3" give 15.5, which is then formatted for the user's
         * locale.
         */
        fun updateTotal(frag: SplitTnxFragment) {
            var sum: Double = 0.0
            for (r in frag.splitRows) {
                var rawAmount = r.amountEdit.text.toString()
                val text = rawAmount.trim().toString()
                val amount = ValueUtils.toDoubleOrZero(text)
                sum += amount
            }
            frag.sumTextView.text = FormatUtils.formatAmount(sum, frag.locale)
        }


    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles speech recognition results for request code 22 and takes the top-ranked
        // transcript at index 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val spokenText: String = result!![0]
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Home finishes the activity but does not return here, so execution falls through to the
        // save check and then returns false.
        if (id == android.R.id.home) {
            requireActivity().finish()
        }
        //If Save Button is pressed
        if (id == R.id.action_save) {
            // With no rows, nothing is saved and a short toast is shown instead.
            val checkRows = splitRows.size
            if (checkRows > 0) {
                val datasource = ExpenseDao(context as Context)
                // The first pass only validates. Every row whose category is still the placeholder
                // gets an error on its displayed label, and the count is kept so that no row is
                // saved unless all rows pass.
                var checkHasErrors = 0
                for (p in splitRows) {
                    val context = requireContext()
                    val spinnerCat = p.spinnerCategory
                    var categorySelection: SpinnerItem = spinnerCat.selectedItem as SpinnerItem
                    if (categorySelection.id == 0) {
                        val spinnerCat = p.spinnerCategory
                        val catItem = spinnerCat.selectedView
                        val categterrorText = catItem.findViewById<TextView>(R.id.item_title)
                        categterrorText.error = context.getString(R.string.new_expense_please_pick_category)
                        checkHasErrors += 1
                    }
                }
                //If drop-downs are ok
                if (checkHasErrors <= 0) {
                    // One payee and one account are read once and applied to every expense row.
                    val selectedPayee = payeeSpinner!!.selectedItem as SpinnerItem
                    val selectedAccount = accountSpinner!!.selectedItem as SpinnerItem
                    for (p in splitRows) {
                        val spinnerCat = p.spinnerCategory
                        val categorySelection = spinnerCat.selectedItem as SpinnerItem
                        val expense = Expense2()
                        // After the validation pass this holds for every row, so each saved
                        // expense gets a category.
                        val validCategory = categorySelection.id != 0
                        if (validCategory) {
                            expense.budgetSessionId = categorySelection.id
                        }
                        /**Get current data from views */
                        val isEmptyTitle = p.titleEdit.text.isEmpty()
                        if (isEmptyTitle) {
                            expense.title = categorySelection.name
                        } else {
                            expense.title = p.titleEdit.text.toString()
                        }
                        expense.active = 1
                        // The amount text is parsed by parseDoubleSafe, unlike the total, which
                        // uses toDoubleOrZero.
                        expense.amount = ValueUtils.parseDoubleSafe(p.amountEdit.text.toString())
                        val x = p.calendar
                        // The stored timestamp is in whole seconds; for example, 1700000000123 ms
                        // becomes 1700000000.
                        expense.transactionDate = (x.timeInMillis / 1000L).toInt()
                        //payee
                        val validPayee = selectedPayee.id != 0
                        if (validPayee) {
                            expense.payee = selectedPayee.id
                        }
                        //account
                        val validAccount = selectedAccount.id != 0
                        if (validAccount) {
                            expense.account = selectedAccount.id
                        }
                        val expenseText: String = expense.toMap().toString()
                        Log.v("SAVE_SPLIT", "Obj $expenseText")
                        val insertStatus = datasource.insertExpense(expense)
                    }
                    // The success toast and finish happen after the loop, once every row's insert
                    // call has been made.
                    Toast.makeText(activity, R.string.alert_save_success, Toast.LENGTH_LONG).show()
                    activity!!.finish()
                }
            } else {
                Toast.makeText(context, R.string.no_row_tosave, Toast.LENGTH_SHORT).show()
            }
            return true
        }
        return false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onCreateView, so the container and add button already exist. The adapters are
     * filled before any row is built, because each SplitRow receives categoryAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        accountSpinner = view.findViewById(R.id.spinnerAccount)
        payeeSpinner = view.findViewById(R.id.spinnerPayee)
        //accounts
        val ctx: Context = context as Context
        accountAdapter = AccountItemAdapter(ctx, ArrayList())
        accountSpinner!!.adapter = accountAdapter
        //payees
        val ctx1: Context = context as Context
        payeeAdapter = AccountItemAdapter(ctx1, ArrayList())
        payeeSpinner!!.adapter = payeeAdapter
        val charCtx: Context = requireContext()
        val dbCatItems: ArrayList<Budget2>
        categoryAdapter = AccountItemAdapter(charCtx, ArrayList())
        val catRepository = BudgetSectionDao(appContext)
        //first load categories
        dbCatItems = catRepository.listByBudget(budgetId!!, 0)
        categoryItems = ArrayList()
        for (cat in dbCatItems) {
            // Categories without a title are skipped, so they never appear in the spinner.
            if (cat.title != null) {
                categoryItems!!.add(
                    SpinnerItem(
                        cat.id.toInt(),
                        cat.title
                    )
                )
            }
        }
        // Sorting by label happens before the prompt is inserted, so the prompt stays at index 0.
        if (categoryItems!!.size > 1) {
            categoryItems!!.sortWith(compareBy { it.name })
        }
        val selectCatPrompt = getStringById(R.string.select_category)
        categoryItems!!.add(
            0, SpinnerItem(
                0,
                selectCatPrompt
            )
        )
        categoryAdapter.setItems(categoryItems!!)
        //Accounts
        val accountRepository = AccountDao(appContext)
        // Accounts, and below them payees, keep the order the repository returns, after their
        // placeholder.
        var dbAccountItems = accountRepository.listAccounts() as ArrayList<Account2>
        accountItems = ArrayList()
        val selectAccountPrompt = getStringById(R.string.spinner_place_holder)
        accountItems!!.add(SpinnerItem(0, selectAccountPrompt))
        for (acc in dbAccountItems) {
            accountItems!!.add(SpinnerItem(acc.id.toInt(), acc.name))
        }
        accountAdapter.setItems(accountItems!!)
        //Payee
        val payRepository = PayeeMapper(appContext)
        var dbPayeesItems = payRepository.getPayees()
        payeeItems = ArrayList()
        val selectPayeePrompt = getStringById(R.string.spinner_place_holder)
        payeeItems!!.add(SpinnerItem(0, selectPayeePrompt))
        for (pay in dbPayeesItems) {
            payeeItems!!.add(SpinnerItem(pay.contactId.toInt(), pay.name))
        }
        payeeAdapter.setItems(payeeItems!!)
        //by default add 3 rows
        splitRows = ArrayList()
        var idx = ZERO
        while (idx <= 2) {
            val splitRow = SplitRow(
                requireContext(),
                layoutInflater,
                splitCategoriesContainer,
                childFragmentManager,
                categoryAdapter,
                startTime,
                endTime
            )
            //add to splitCategoriesContainer
            splitCategoriesContainer.addView(splitRow.rowView)
            //add index
            splitRow.position = idx
            splitRows.add(splitRow)
            //row remove listener
            splitRow.onRemove = object : RemoveListener {
                override fun onRemove(position: Int) {
                    removeSplitRow(this@SplitTnxFragment, position)
                }
            }
            //On Sum Changed
            splitRow.onSumChange = object : SumListener {
                override fun onSumChanged() {
                    updateTotal(this@SplitTnxFragment)
                }
            }
            idx += 1
        }
        //End whileLoop
        renumberRows()

        //addButton
        addItemButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val splitRow = SplitRow(
                    requireContext(),
                    layoutInflater,
                    splitCategoriesContainer,
                    childFragmentManager,
                    categoryAdapter,
                    startTime,
                    endTime
                )
                splitCategoriesContainer.addView(splitRow.rowView)
                splitRows.add(splitRow)
                //row remove listener
                splitRow.onRemove = object : RemoveListener {
                    override fun onRemove(position: Int) {
                        removeSplitRow(this@SplitTnxFragment, position)
                    }
                }
                //On Sum Changed
                splitRow.onSumChange = object : SumListener {
                    override fun onSumChanged() {
                        updateTotal(this@SplitTnxFragment)
                    }
                }
                renumberRows()
            }
        })
        //init total
        sumTextView.text = FormatUtils.formatAmount(0.0, locale)
    }

}
