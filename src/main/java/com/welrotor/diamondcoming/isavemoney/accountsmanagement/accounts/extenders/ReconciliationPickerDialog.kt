/*
 * Shows a dialog listing reconciliation entries not yet ticked, with a search box that narrows the
 * list as the user types. onCreateDialog must fill the inflater, preferences and currency locale
 * before the first render, since renderList reads those lateinit fields. Each edit rebuilds the
 * list by filtering allTransactions into the transactions field and redrawing every row, and each
 * row is tagged with its index in that filtered list.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders

import app.backup2.ReconciliationEntry
import app.format.AmountFormatter
import app.format.DateFormatter
import app.settings.AppPreferences
import app.util.CurrencyUtils

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.welrotor.diamondcoming.isavemoney.R

import java.util.Locale

class ReconciliationPickerDialog(reconciliationTnx: ArrayList<ReconciliationEntry> = arrayListOf()) : DialogFragment() {
    interface OnTransactionPickedListener {
        fun onTransactionPicked(transaction: ReconciliationEntry)
    }

    // Entries already ticked are left out of the picker
    val allTransactions: ArrayList<ReconciliationEntry> =
        reconciliationTnx.filterTo(ArrayList()) { !(it.ticked == 1) }
    lateinit var search_box: EditText
    lateinit var listContent: LinearLayout
    lateinit var mInflater: LayoutInflater
    lateinit var myPreferences: AppPreferences
    lateinit var locale: Locale
    var transactions = arrayListOf<ReconciliationEntry>()
    var listener: OnTransactionPickedListener? = null

    /**
     * Rebuilds transactions from scratch on each call and returns that same list, so the field
     * always holds what is on screen. Matching is a case-sensitive substring test: the query
     * "Rent" keeps "Monthly Rent" but drops "rent deposit", and an empty query keeps every entry.
     */
    fun filterTransactions(query: String): ArrayList<ReconciliationEntry> {
        transactions = arrayListOf()
        if (query == "") {
            allTransactions.forEach { t -> transactions.add(t) }
        } else {
            transactions = arrayListOf()
            allTransactions.forEach { t ->
                if (t.description.indexOf(query) > -1) transactions.add((t))
            }
        }
        return transactions
    }

    fun renderList(transactions: ArrayList<ReconciliationEntry>) {
        // Clearing first stops a re-render after each keystroke from adding rows on top of the old
        // ones.
        listContent.removeAllViews()
        transactions.forEachIndexed { i, transaction ->
            val item = mInflater.inflate(R.layout.reconciliation_picker_item, null, true) as ConstraintLayout
            val description = item.findViewById<TextView>(R.id.description)
            val date = item.findViewById<TextView>(R.id.date_label)
            val amount = item.findViewById<TextView>(R.id.amount)
            val button = item.findViewById<ImageButton>(R.id.button)
            // Tags hold the index in the list passed in, which is the filtered transactions field
            // and not allTransactions; with the query "Rent", the first match gets tag 0 whatever
            // its place in the full list.
            item.tag = i
            button.tag = i
            description.text = transaction.description
            amount.text = AmountFormatter.format(transaction.amount, locale, myPreferences.isDisplayDecimal())
            date.text = DateFormatter.format(transaction.transactionDate, myPreferences.getDateFormat())
            item.setOnClickListener(EntryPickClickListener(this))
            button.setOnClickListener(EntryPickClickListener(this))
            listContent.addView(item)
        }
    }

    // A copy that the system re-creates has neither the entries nor the listener, so it closes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && listener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mInflater = requireActivity().layoutInflater
        myPreferences = AppPreferences(requireContext())
        locale = CurrencyUtils.toLocale(myPreferences.getCurrency())

        val builder = AlertDialog.Builder(requireContext())
        val rootView = mInflater.inflate(R.layout.reconciliation_picker_dialog, null)
        search_box = rootView.findViewById(R.id.searchbox)
        listContent = rootView.findViewById(R.id.list_content)

        search_box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Re-filters from the full list after every edit, so deleting characters widens the
            // results again.
            override fun afterTextChanged(s: Editable?) {
                renderList(filterTransactions(search_box.text.toString()))
            }
        })

        builder.setView(rootView)

        // The first render uses an empty query and so shows every unticked entry.
        renderList(filterTransactions(""))


        return builder.create()
    }


}
