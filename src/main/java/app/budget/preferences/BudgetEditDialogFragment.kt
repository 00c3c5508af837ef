/*
 * Builds the dialog for creating or editing a budget: it inflates the layout, restores the name
 * passed in the arguments, wires focus and click listeners that hold this fragment, and clamps the
 * calendar into the allowed period before showing it on the date button. It then reads every
 * active monthly budget, newest first, and fills the previous-budget spinner with a leading
 * new-budget entry followed by those budgets. The host must assign calendar, minTimeMillis and
 * maxTimeMillis before the dialog is created, because onCreateDialog reads them directly.
 */
package app.budget.preferences

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.provider.BaseColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.backup2.Budget
import app.database.DatabaseProvider
import app.db.MonthlyBudgetDao
import app.format.DateFormatter
import app.settings.AppPreferences
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar
import spinner.AccountItemAdapter
import spinner.SpinnerItem

/**
 * The views are public fields so that listener classes such as NameErrorFocusListener can reach
 * them through the fragment reference.
 */
class BudgetEditDialogFragment : DialogFragment() {
    // Told when the funds have moved (the host reloads)
    lateinit var callbacks: Runnable

    var nameEditText: EditText? = null
    var amountEditText: EditText? = null
    var saveButton: Button? = null
    var cancelButton: Button? = null
    var previousBudgetSpinner: Spinner? = null
    var dateButton: Button? = null
    lateinit var calendar: Calendar
    var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Spinner entries: index 0 is the new-budget item with id 0, and each later entry carries a
     * budget id.
     */
    lateinit var budgetOptions: ArrayList<SpinnerItem>

    // The host sets these (the budget's period) with the calendar before the dialog is shown.
    var minTimeMillis: Long = 0
    var maxTimeMillis: Long = 0

    lateinit var monthNames: Array<String>

    var preferences: AppPreferences? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val ctx = activity
        val mBuilder = AlertDialog.Builder(ctx)
        dialogBuilder = mBuilder
        // Get the layout inflater
        val inflater = activity!!.layoutInflater

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val dialogLayout = inflater.inflate(R.layout.budget_edit_dialog, null) as ConstraintLayout
        previousBudgetSpinner = dialogLayout.findViewById<Spinner>(R.id.budget_previous_spinner)
        nameEditText = dialogLayout.findViewById<EditText>(R.id.budget_name)
        amountEditText = dialogLayout.findViewById<EditText>(R.id.budget_amount)
        dateButton = dialogLayout.findViewById<Button>(R.id.budget_date)
        saveButton = dialogLayout.findViewById<View>(R.id.button_save) as Button
        cancelButton = dialogLayout.findViewById<View>(R.id.button_cancel) as Button
        val constraintLayout = dialogLayout.findViewById<ConstraintLayout>(R.id.budget_dialog_layout)

        // Restore
        preferences = AppPreferences(context)
        // A missing argument bundle or key yields an empty name, so the field starts blank.
        val savedName = arguments?.getString("budgetName", "") ?: ""
        nameEditText!!.setText(savedName)

        // Puts the cursor after the restored text, so typing appends to it.
        nameEditText!!.setSelection(nameEditText!!.text.length)

        // Listeners
        nameEditText!!.onFocusChangeListener = NameErrorFocusListener(this)
        amountEditText!!.onFocusChangeListener = AmountErrorFocusListener(this)
        cancelButton!!.setOnClickListener(BudgetEditCancelClickListener(this))
        saveButton!!.setOnClickListener(BudgetEditSaveClickListener(this))

        // Keeps the shown date inside the period. For example, with min 1000, max 2000 and a
        // calendar at 2500, the calendar is reset to 1000; a value equal to either bound is kept.
        if (calendar.timeInMillis < minTimeMillis || calendar.timeInMillis > maxTimeMillis) {
            calendar.timeInMillis = minTimeMillis
        }
        dateButton!!.text = DateFormatter.formatDate(calendar.timeInMillis, preferences!!.getDateFormat())
        dateButton!!.setOnClickListener(BudgetEditDateClickListener(this))

        monthNames = context!!.resources.getStringArray(R.array.month_list)

        // Fill previous budgets list
        val ctx2 = context
        val columns = arrayOf<String>(
            BaseColumns._ID, "month", "year",
            "type", "comment",
            "insert_date", "last_update",
            "token", "active",
            "sort_order", "allow_out_range",
            "initial_balance",
            "description"
        )
        val db = DatabaseProvider.openDatabase(ctx2)
        val previousBudgets = ArrayList<Budget>()
        // Only rows with active = 1 are read, ordered by year and then month, both descending, so
        // the most recent period comes first.
        val budgetSearch = db.query(
            "monthly_budgets",
            columns,
            "active = ? ",
            arrayOf("1"),
            null,
            null,
            "year DESC, month DESC"
        )
        // moveToFirst reads the first row and the loop reads the rest; an empty result adds
        // nothing, which leaves only the new-budget entry in the spinner.
        if (budgetSearch.moveToFirst()) {
            previousBudgets.add(MonthlyBudgetDao.cursorToBudget(budgetSearch))
        }
        while (budgetSearch.moveToNext()) {
            previousBudgets.add(MonthlyBudgetDao.cursorToBudget(budgetSearch))
        }
        budgetSearch.close()
        if (db.isOpen) {
            db.close()
        }

        // Fill spinner
        val recentlyOpenedBudgetId = preferences!!.getRecentlyOpenedAccountId().toInt()
        budgetOptions = ArrayList<SpinnerItem>()
        budgetOptions.add(SpinnerItem(0, context!!.getString(R.string.budget_new)))
        for (budget in previousBudgets) {
            val budgetId = budget.budgetId
            if (recentlyOpenedBudgetId.toLong() != budgetId) {
                budgetOptions.add(
                    SpinnerItem(
                        budgetId.toInt(), DateFormatter.getDisplayTimeText(budget.toSummary(), context!!)
                    )
                )
            }
        }
        previousBudgetSpinner!!.adapter = AccountItemAdapter(context!!, budgetOptions)

        // Dialog
        dialogBuilder!!.setView(dialogLayout)

        // Create the AlertDialog object and return it
        return dialogBuilder!!.create()
    }
}
