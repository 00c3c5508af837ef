/*
 * Builds a dialog that moves an amount from a budget chosen in a spinner into the budget last
 * opened, whose id AppPreferences keeps as recentlyOpenedAccountId. onCreateDialog inflates the
 * form, wires the buttons and date picker, moves the shared calendar into the allowed range and
 * fills the spinner, while the real work waits in click listeners. On Save, after validation, two
 * Payment rows go through IncomeRepository: a negative one on the source budget and a positive one
 * on the current budget, both dated from the same calendar. The caller hears of success through
 * resultListener.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R
import app.dialogs.DatePickerFragment
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.backup2.Payment
import app.settings.AppPreferences
import spinner.AccountItemAdapter
import spinner.SpinnerItem
import app.format.DateFormatter
import app.format.FormatUtils
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment.ResultListener

/**
 * minDate and maxDate, in epoch milliseconds, bound both the starting date and the range the
 * picker offers.
 */
class TransferFundsDialog(private var minDate: Long, private var maxDate: Long) : DialogFragment() {
    private var dialogBuilder: AlertDialog.Builder? = null
    private var saveButton: Button? = null
    private var cancelButton: Button? = null
    private var fromSpinner: Spinner? = null
    private var nameInput: EditText? = null
    private var amountInput: EditText? = null
    private var dateButton: Button? = null
    /**
     * Receives a Bundle with saved=true after both rows are inserted; it is read with !!, so it
     * must be assigned before Save is pressed.
     */
    var resultListener: ResultListener? = null
    private var preferences: AppPreferences? = null
    private var monthNames: Array<String>? = null
    /**
     * Holds the transaction date; it starts at the current moment and changes only through the
     * range check and the picker callback.
     */
    var calendar = Calendar.getInstance()
    var spinnerItems = ArrayList<SpinnerItem>()

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogBuilder = AlertDialog.Builder(activity)
        val layout = activity!!.layoutInflater.inflate(R.layout.fragment_funds_transfer, null) as ConstraintLayout
        fromSpinner = layout.findViewById<Spinner>(R.id.selectFromSpinner)
        nameInput = layout.findViewById<EditText>(R.id.name)
        amountInput = layout.findViewById<EditText>(R.id.amount)
        dateButton = layout.findViewById<Button>(R.id.created_date)
        saveButton = layout.findViewById<Button>(R.id.save)
        cancelButton = layout.findViewById<Button>(R.id.cancel)
        val frame = layout.findViewById<ConstraintLayout>(R.id.formFrame)
        preferences = AppPreferences(context)
        var name = ""

        if (arguments != null) {
            // The current budget's name, placed into the source row's title; with no arguments it
            // stays empty.
            name = arguments!!.getString("budgetName", "")
        }

        nameInput!!.setSelection(nameInput!!.text.length)
        // Any focus change clears the error set by Save, so the mark goes away once the user
        // returns to the field.
        nameInput!!.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> nameInput!!.error = null }
        amountInput!!.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> amountInput!!.error = null }

        cancelButton!!.setOnClickListener {
            dismiss()
        }

        saveButton!!.setOnClickListener{

            // Position 0 is the placeholder with id 0, so an untouched spinner fails the check
            // below.
            val fromSpinnerItem = fromSpinner!!.selectedItem as SpinnerItem
            var errors = 0

            if (fromSpinnerItem.id <= 0) {
                val view = fromSpinner!!.selectedView
                // A Spinner has no error of its own, so the error goes on the title TextView
                // inside the selected row.
                val errorView = view.findViewById<TextView>(R.id.item_title)
                errorView.error = getString(R.string.required)
                errors ++
            }


            var beforeTax = FormatUtils.parseAmount(amountInput!!.text.toString())

            // Zero and negative amounts are rejected; "0" or "-5" both mark the field.
            if (beforeTax <= 0 || beforeTax <= 0.0){
                amountInput!!.error = getString(R.string.transfer_funds__form_amount_error)
                errors++
            }

            // Both checks run before this test, so the spinner and the amount field can show
            // errors at once.
            if (errors == 0) {
                val incomeDao = IncomeRepository(context!!)
                val fromDbData = Payment()
                val toDbData = Payment()

                // The source row is titled with the current budget's name and the destination row
                // with the source item's name, so each side names the other.
                fromDbData.title = context!!.getString(R.string.transfer_funds_comment_to).replace("[budget]", name)
                fromDbData.monthlyBudgetId = fromSpinnerItem.id
                fromDbData.comment = nameInput!!.text.toString()
                if (fromDbData.comment.isEmpty()) {//This can't be empty
                    fromDbData.comment = fromDbData.title
                }
                // Negating debits the source: typing 25 stores -25.0 here and 25.0 on the
                // destination row.
                fromDbData.amount = FormatUtils.parseAmount(amountInput!!.text.toString())*-1.0
                //Round to seconds
                fromDbData.transactionDate = (calendar.timeInMillis/1000).toInt()
                // Integer division drops the milliseconds, e.g. 1,700,000,000,123 becomes
                // 1,700,000,000, and the destination row gets the same value.
                incomeDao.insert(fromDbData);


                // The destination is the budget last opened, the same id left out of the spinner,
                // so source and destination always differ.
                val budgetIdFrom = preferences!!.recentlyOpenedAccountId
                toDbData.title = context!!.getString(R.string.transfer_funds_comment).replace("[budget]", fromSpinnerItem.name)
                toDbData.monthlyBudgetId = budgetIdFrom.toInt()
                toDbData.comment = nameInput!!.text.toString()
                if (toDbData.comment.isEmpty()) {//This can't be empty
                    toDbData.comment = toDbData.title
                }

                val sp = context!!.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
                val editor = sp.edit()
                val backupManager = BackupManager(context)
                val value = amountInput!!.text.toString()
                // Credit side: the same typed text is read again as a typed amount (a comma read as
                // the decimal point), so both sides carry the same amount.
                toDbData.amount = FormatUtils.parseAmount(value)
                //Round to seconds
                toDbData.transactionDate = (calendar.timeInMillis/1000).toInt()
                incomeDao.insert(toDbData);
                val result = Bundle()
                result.putBoolean("saved", true)
                resultListener!!.onResult(result)
                dismiss()

            }

        }

        // A current time outside the range snaps to minDate, so the dialog opens on the first
        // allowed instant.
        if (calendar.timeInMillis < minDate || calendar.timeInMillis > maxDate) {
            calendar.timeInMillis = minDate
        }

        dateButton!!.text = FormatUtils.formatDate(calendar.timeInMillis, preferences!!.dateFormat)

        dateButton!!.setOnClickListener {
            val dialog = DatePickerFragment.newInstance(Bundle().apply{
                putInt("action", 60)
                putLong("current_date", calendar.timeInMillis)
                putLong("max_date", maxDate)
                putLong("min_date", minDate)

            })

            // Only year, month and day are copied from the picked date, so the time of day already
            // in calendar is kept.
            dialog.listener = object: DatePickerFragment.DateSelectListener {
                override fun onDateSelected(newDate: Calendar) {
                    //don't use newDate since it will also contain hours and minutes
                    calendar.set(Calendar.DAY_OF_MONTH, 0)
                    calendar.set(Calendar.YEAR, newDate.get(Calendar.YEAR))
                    calendar.set(Calendar.MONTH, newDate.get(Calendar.MONTH));
                    calendar.set(Calendar.DAY_OF_MONTH, newDate.get(Calendar.DAY_OF_MONTH));
                    dateButton!!.text = FormatUtils.formatDate(calendar.timeInMillis, preferences!!.dateFormat)
                }
            }
            dialog.show(parentFragmentManager, "creation_date")
        }

        monthNames = context!!.resources.getStringArray(R.array.months_array)

        var budgetRepository = MonthlyBudgetDao(context!!)
        var budgets = budgetRepository.listActiveBudgets()


        // The current budget's id, compared with each budget so that one is left out of the source
        // list.
        var selectedId = preferences!!.recentlyOpenedAccountId.toInt()

        spinnerItems = ArrayList()
        // The placeholder comes first, so it is selected by default and carries id 0 for the check
        // on Save.
        spinnerItems.add(SpinnerItem(0, context!!.getString(R.string.spinner_place_holder)))
        for (i in 0 until budgets.size) {
            val budget = budgets[i]
            if (selectedId.toLong() != budget.budgetId)
                spinnerItems.add(
                    SpinnerItem(
                        budget.budgetId.toInt(),
                        DateFormatter.getDisplayTimeText(budget.toSummary(), context!!)
                    )
                )
        }

        // The Save check looks up item_title inside the selected row, so the rows this adapter
        // draws need that view.
        fromSpinner!!.adapter = AccountItemAdapter(context!!, spinnerItems)


        // The form layout is the whole content; Save and Cancel are the layout's own buttons, not
        // AlertDialog buttons.
        dialogBuilder!!.setView(layout)
        val dialog = dialogBuilder!!.create()

        return dialog
    }



}
