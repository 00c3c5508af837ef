/*
 * Shows a dialog where the user picks a field and an order for sorting category transactions,
 * starting from the saved choice. The stored preference is loaded into a SortOptionsBuilder, which
 * sets which radio buttons start checked. Apply turns the checked radios back into numeric codes,
 * saves the built options, tells the backup manager, passes the builder to the listener and closes
 * the dialog. Cancel only closes it.
 */
package com.pelrivel.sharedfeatures.categoryforms

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import app.settings.AppPreferences
import app.sort.SortOptionsBuilder

class TransactionsSortDialog: DialogFragment() {
    lateinit var builder: AlertDialog.Builder
    lateinit var sortDescriptionRadio:RadioButton
    lateinit var sortDateRadio:RadioButton
    lateinit var sortAmountRadio:RadioButton
    lateinit var orderAscRadio:RadioButton
    lateinit var orderDescRadio:RadioButton
    lateinit var applyButton: Button
    lateinit var cancelButton: Button

    /**
     * Optional callback. If it is never set, the choice is still saved but nothing else is told.
     */
    var listener: SortListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        builder = AlertDialog.Builder(activity)
        // The double-bang throws if the fragment is not attached to an activity when the dialog is
        // built.
        val inflater = activity!!.layoutInflater
        val dialog = inflater.inflate(R.layout.dialog_transactions_sort, null) as LinearLayout

        val sortPreferences = AppPreferences(context)
        val sortOptions = SortOptionsBuilder()
        // Loads the stored sort settings into the builder, so the radio buttons below show the
        // last saved choice.
        sortOptions.apply(sortPreferences.getSortCategoryTransaction())

        sortDescriptionRadio = dialog.findViewById(R.id.sort_description)
        sortAmountRadio = dialog.findViewById(R.id.sort_amount)
        sortDateRadio = dialog.findViewById(R.id.sort_date)
        orderAscRadio = dialog.findViewById(R.id.order_asc)
        orderDescRadio = dialog.findViewById(R.id.order_desc)
        applyButton = dialog.findViewById(R.id.button_apply)
        cancelButton = dialog.findViewById(R.id.button_cancel)

        // Sort field: 1 = description, 3 = amount, anything else = date
        when (sortOptions.sortField)
        {
            1 -> sortDescriptionRadio.isChecked = true
            3 -> sortAmountRadio.isChecked = true
            else -> sortDateRadio.isChecked = true
        }

        // Order: 10 = ascending, otherwise descending
        if (sortOptions.sortOrder != 10) {
            orderDescRadio.isChecked = true
        }
        else {
            orderAscRadio.isChecked = true
        }

        applyButton.setOnClickListener {
            when {
                sortDescriptionRadio.isChecked -> {
                    sortOptions.sortField = 1
                }
                sortAmountRadio.isChecked -> {
                    sortOptions.sortField = 3
                }
                else -> {
                    // Date is written as 2, but on reading any unknown code falls to date. So a
                    // stored code such as 7 opens as date and is saved as 2 after Apply.
                    sortOptions.sortField = 2
                }
            }

            if (orderAscRadio.isChecked) {
                sortOptions.sortOrder = 10
            }
            else {
                sortOptions.sortOrder = 11
            }

            // The key string is written directly here while the initial value is read through
            // getSortCategoryTransaction, so the two must name the same preference or the dialog
            // will not reopen with the saved choice.
            sortPreferences.editor.putString(
                "pref_sort_category_transaction",
                sortOptions.build().toString())
            // commit writes synchronously, so the new value is stored before the listener runs.
            sortPreferences.editor.commit()
            sortPreferences.backupManager.dataChanged()
            // The listener gets the same builder the dialog changed, not a fresh copy.
            listener?.onSortSelected(sortOptions)
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }

        builder.setView(dialog)
        return builder.create()
    }

    interface SortListener {
        fun onSortSelected(sortOptions: SortOptionsBuilder)
    }
}
