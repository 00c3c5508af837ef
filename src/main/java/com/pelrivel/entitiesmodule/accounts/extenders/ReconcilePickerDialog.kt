/*
 * Shows reconciliation transactions in a searchable picker dialog and reports the row the user
 * taps. The constructor keeps the eligible transactions in allTransactions. onCreateDialog reads
 * the preferences and currency locale, then hooks the search box so that every edit runs
 * filterTransactions and passes its result to populateList. Row tags are indices into
 * filteredTransactions, which filterTransactions replaces on each call, so a tap always resolves
 * against the list currently shown. mOnRowSelected must be assigned by the caller before any row
 * is tapped; a copy that the system re-creates has neither it nor the transactions, and closes.
 */
package com.pelrivel.entitiesmodule.accounts.extenders

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.backup2.ReconciliationEntry
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Locale

class ReconcilePickerDialog(reconciliationTnx: ArrayList<ReconciliationEntry> = arrayListOf()) : DialogFragment() {

    /**
     * This holds the result of the latest filterTransactions call. Click handlers read it at tap
     * time, and it matches the displayed rows because populateList is always handed this same
     * list.
     */
    var filteredTransactions = ArrayList<ReconciliationEntry>()
    var allTransactions: List<ReconciliationEntry>

    /**
     * filter builds a new list, so later changes to the caller's ArrayList do not show up in the
     * picker.
     */
    init {
        // Leave out transactions already ticked (matched): ticked is 1
        this.allTransactions = reconciliationTnx.filter { it.ticked != 1 }
    }

    // Notified when a transaction is picked
    interface OnRowSelectedListener {
        fun onRowSelected(transaction: ReconciliationEntry)
    }

    /**
     * This is lateinit, so tapping a row before the caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnRowSelected: OnRowSelectedListener

    // CLASS PROPERTIES ///////////////////////////////////////////////////////////////////////////
    // Activity References
    lateinit var mInflater: LayoutInflater

    // Preferences
    lateinit var myPreferences: AppPreferences
    lateinit var locale: Locale

    // Views
    lateinit var search_box: EditText
    lateinit var listContent: LinearLayout

    // SETUP //////////////////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && !this::mOnRowSelected.isInitialized) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Layout
        mInflater = activity!!.layoutInflater

        // App Preferences
        myPreferences = AppPreferences(context!!)
        // This locale is used only to format the amount on each row.
        locale = CurrencyUtils.toLocale(myPreferences.currency)

        // Dialog Setup
        val builder = AlertDialog.Builder(activity!!)
        val dialogContent = mInflater.inflate(R.layout.dialog_reconcile_picker, null)

        // INIT VIEWS
        this.search_box = dialogContent.findViewById(R.id.search_box)
        this.listContent = dialogContent.findViewById(R.id.listContent)

        // Callbacks
        // Connect to the List
        search_box.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {
                // Every edit rebuilds the whole list from allTransactions, not from the previous
                // filter result.
                populateList(filterTransactions(search_box.text.toString()))
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        })

        // ADD DATA TO DIALOG
        builder.setView(dialogContent)

        // An empty search takes the copy-all branch, so the dialog opens showing every eligible
        // transaction.
        populateList(filterTransactions(""))

        // Create the AlertDialog object and return it
        return builder.create()
    }

    // LIST ///////////////////////////////////////////////////////////////////////////////////////
    fun filterTransactions(search: String): ArrayList<ReconciliationEntry> {

        // Clear
        filteredTransactions = arrayListOf()

        // Empty
        if (search == "") {
            allTransactions.forEach {
                filteredTransactions.add(it)
            }
        } else {
            // With Search Criteria
            filteredTransactions = arrayListOf()
            allTransactions.forEach {
                // indexOf returns -1 when the search text is absent, so any position from 0 up
                // counts as a match.
                if (it.description.indexOf(search) > -1) {
                    filteredTransactions.add(it)
                }
            }
        }

        return filteredTransactions
    }

    /**
     * This method populates the list view with the given transactions
     * @param transactions The list of transactions to show
     */
    fun populateList(transactions: ArrayList<ReconciliationEntry>) {

        // Rows from the previous search are dropped before the new ones are added.
        listContent.removeAllViews()

        var counter = 0
        for (reconTnx in transactions) {
            // Create a row from the layout
            val childLayout = mInflater.inflate(R.layout.reconcile_picker_item, null, true) as ConstraintLayout
            counter++

            // Get a reference to the views
            val tnx_name: TextView = childLayout.findViewById(R.id.normal_tnx_name)
            val tnx_date: TextView = childLayout.findViewById(R.id.normal_tnx_date)
            val tnx_amount: TextView = childLayout.findViewById(R.id.normal_tnx_amount)
            val tnx_link: ImageButton = childLayout.findViewById(R.id.link_transaction)

            // Set a Tag for the layout with the row number
            childLayout.tag = counter - 1
            tnx_link.tag = counter - 1

            // POPULATE ACCOUNT DATA ON THE ROW
            // NAME
            tnx_name.text = reconTnx.description
            // AMOUNT
            tnx_amount.text = FormatUtils.formatAmount(reconTnx.amount, locale)
            // DATE
            tnx_date.text = FormatUtils.formatDate(reconTnx.transactionDate, myPreferences.dateFormat)

            // LISTENERS //////////////////////////////////////////////////////////////////////////

            childLayout.setOnClickListener(View.OnClickListener {

                // The whole row and its link button behave the same way: report the transaction,
                // then close.
                if (it.tag != null) {

                    // Row index in the displayed list
                    val transactionIndex = it.tag as Int
                    // The listener is notified before dismiss, so it receives the transaction
                    // while the dialog is still showing.
                    mOnRowSelected.onRowSelected(filteredTransactions[transactionIndex])

                    // Close dialog
                    this.dismiss()

                }

            })

            // Set the On-Click Listener
            tnx_link.setOnClickListener { view ->

                if (view.tag != null) {

                    // Row index in the displayed list
                    val transactionIndex = view.tag as Int
                    mOnRowSelected.onRowSelected(filteredTransactions[transactionIndex])

                    // Close dialog
                    this.dismiss()

                }

            }

            // Add the child to the scroll view
            listContent.addView(childLayout)
        }
    }
}
