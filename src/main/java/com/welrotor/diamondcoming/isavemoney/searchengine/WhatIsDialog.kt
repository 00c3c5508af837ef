/*
 * Shows a read-only summary of one income or expense entry in a dialog that fills the screen
 * width. onCreateView inflates the layout and keeps its root in mainLayout. onViewCreated then
 * reads the entry's fields from the fragment arguments, binds them to the views and looks up the
 * linked budget and category through the repositories. The income lookup runs before the expense
 * lookup, so for an expense the second budget period replaces the first. Both buttons get the same
 * click listener class, told apart by the codes 0 and 1.
 */
package com.welrotor.diamondcoming.isavemoney.searchengine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.welrotor.diamondcoming.isavemoney.R

import core.app.data.repository.BudgetRepository
import core.app.data.repository.CategoryRepository
import core.app.data.repository.CherryPickRepository
import core.app.data.repository.IncomeDao
import core.app.format.DateFormatterClass
import core.util.text.log.StringUtils

import unnamed.WhatIsDialogClickListener

class WhatIsDialog : DialogFragment() {

    /**
     * These view references are found in onViewCreated and stay null until then; the code
     * dereferences them with !!.
     */
    var categoryGroup: ViewGroup? = null
    var itemName: TextView? = null
    var itemType: TextView? = null
    var itemCategory: TextView? = null
    var itemFrom: TextView? = null
    var itemRecordDate: TextView? = null
    var cancelButton: Button? = null
    var saveButton: Button? = null

    /**
     * Root of the inflated layout, set in onCreateView; the framework calls that before
     * onViewCreated, so the findViewById calls there find it initialised.
     */
    lateinit var mainLayout: LinearLayout
    var resultListener: ResultListener? = null
    lateinit var months: Array<String>
    /**
     * Filled from the arguments; Bundle.getInt yields 0 for a missing key and getString yields
     * null, so absent arguments leave these fields at their defaults.
     */
    var transactionId: Int = 0

    var valueName: String? = null
    var valueType: Int = 0
    var valueDate: String? = null
    var position: Int = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so no container applies the root's width;
        // onStart sets the window size explicitly.
        val layout = inflater.inflate(R.layout.fragment_what_is_dailog, null)
        mainLayout = layout as LinearLayout
        return layout
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window is only sized once the dialog starts, here to full width and to the
        // height of its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        months = resources.getStringArray(R.array.months_array)
        arguments?.let {
            transactionId = it.getInt("transaction_id")
            valueName = it.getString("value_name")
            valueType = it.getInt("value_type")
            valueDate = it.getString("value_date")
            position = it.getInt("position")
            // Builds a hyphen-separated string of the argument values and passes it, with position
            // and a tag, to StringUtils.appendAndLog.
            StringUtils.appendAndLog(
                StringBuilder().append(transactionId).append('-').append(valueName).append('-')
                    .append(valueType).append('-').append(valueDate).append('-'),
                position,
                "LogVales"
            )
        }
        categoryGroup = mainLayout.findViewById<View>(R.id.category_group) as ViewGroup
        itemName = mainLayout.findViewById<View>(R.id.item_name) as TextView
        itemType = mainLayout.findViewById<View>(R.id.item_type) as TextView
        itemCategory = mainLayout.findViewById<View>(R.id.item_category) as TextView
        itemFrom = mainLayout.findViewById<View>(R.id.item_from) as TextView
        itemRecordDate = mainLayout.findViewById<View>(R.id.item_record_date) as TextView
        cancelButton = mainLayout.findViewById<View>(R.id.cancel) as Button
        saveButton = mainLayout.findViewById<View>(R.id.save) as Button
        itemName!!.text = valueName
        // Type 1 is labelled expense; any other value, including 0, is labelled income.
        itemType!!.text = getString(if (valueType == 1) R.string.about_item_expense else R.string.about_item_income)
        // The category row is hidden only for type 0; any other value, such as 1 or 2, leaves it
        // visible.
        categoryGroup!!.visibility = if (valueType == 0) View.GONE else View.VISIBLE
        itemRecordDate!!.text = valueDate
        val bRepo = BudgetRepository(context)
        // This lookup runs for every type and uses transactionId as the income's id; when the
        // income and its budget are both found, the budget's period is formatted into the "from"
        // field.
        val income = IncomeDao(context).findById(transactionId)
        if (income != null) {
            bRepo.findById(income.budgetId)?.let {
                val range = it.period()
                itemFrom!!.text = DateFormatterClass.formatBudgetPeriod(range, context)
            }
        }
        // A separate budget repository is opened for the expense lookup
        val budgetRepoForExpense = BudgetRepository(context)
        val cRepo = CategoryRepository(context)
        val expense = CherryPickRepository(context).findById(transactionId)
        // Only an item of type 1 takes the expense's details; its budget period then overwrites
        // the period shown in the "from" field.
        if (valueType == 1 && expense != null) {
            // The category name is shown only if the category is found, and the period then comes
            // from the category's budget rather than from the expense itself.
            cRepo.findById(expense.categoryId)?.let {
                itemCategory!!.text = it.name
                budgetRepoForExpense.findById(it.budgetId)?.let { budget ->
                    val range = budget.period()
                    itemFrom!!.text = DateFormatterClass.formatBudgetPeriod(range, context)
                }
            }
        }
        // Cancel is given code 0 and save code 1, and both listeners hold this dialog.
        cancelButton!!.setOnClickListener(WhatIsDialogClickListener(0, this))
        saveButton!!.setOnClickListener(WhatIsDialogClickListener(1, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ResultListener {
        fun onResult(bundle: Bundle)
    }
}
