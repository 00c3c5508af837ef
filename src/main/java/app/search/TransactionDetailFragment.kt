/*
 * A dialog that shows the details of one transaction, taken from its fragment arguments, and names
 * the budget it belongs to. onCreateView inflates the layout into mainLayout, and onViewCreated
 * reads everything else from it, so that order is required. onViewCreated looks up the same id
 * first in the incomes table and then in the expenses table. Each lookup opens the database, reads
 * at most one row and closes it again. A matching row leads to DAO lookups of the budget section
 * and the monthly budget, whose titles fill the header views. The two buttons get listeners that
 * receive this fragment.
 */
package app.search

import app.format.DateFormatter
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Expense2
import app.backup2.Payment
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.database.DatabaseProvider
import com.welrotor.diamondcoming.isavemoney.R
import currency.CurrencyRateStore
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class TransactionDetailFragment : DialogFragment() {
    lateinit var mainLayout: LinearLayout
    var transactionId: Int = 0
    var valueName: String? = null
    var valueType: Int = 0
    var valueDate:String? = null
    var position: Int = 0

    lateinit var optionsContainer:ViewGroup
    lateinit var titleView:TextView
    lateinit var subtitleView:TextView
    lateinit var sectionTitleView:TextView
    lateinit var budgetTitleView :TextView
    lateinit var dateView : TextView
    lateinit var primaryButton :Button
    lateinit var secondaryButton :Button

    var pendingItem: CurrencyRateStore? = null
    lateinit var Months: Array<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 1. Inflar el layout principal
        mainLayout = inflater.inflate(R.layout.dialog_transaction_detail_options, null) as LinearLayout

        return mainLayout

    }

    override fun onStart() {
        super.onStart()
        // Establece el ancho del diálogo
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Months = resources.getStringArray(R.array.month_names)

        // Without arguments the fields keep their defaults: id 0, type 0 and null texts.
        // Bundle.getInt also returns 0 for a missing key.
        arguments?.let {
              this.transactionId = it.getInt("transaction_id")
             this.valueName = it.getString("value_name")
             this.valueType = it.getInt("value_type")
             this.valueDate = it.getString("value_date")
             this.position = it.getInt("position")

            Log.v("LogVales", "" + transactionId +"-"  + valueName+ "-" + valueType + "-"+ valueDate + "-"+ position)
        }

        optionsContainer = mainLayout.findViewById(R.id.optionsContainer)
        titleView = mainLayout.findViewById(R.id.transaction_title)
        subtitleView = mainLayout.findViewById(R.id.textViewSubtitle)
        sectionTitleView = mainLayout.findViewById(R.id.textViewSection)
        budgetTitleView= mainLayout.findViewById(R.id.textViewBudget)
        dateView = mainLayout.findViewById(R.id.transaction_date)

        primaryButton = mainLayout.findViewById(R.id.buttonPrimary)
        secondaryButton = mainLayout.findViewById(R.id.buttonSecondary)

        titleView.text = valueName
        // Only type 1 is labelled income; 0, a missing type and any other number all show the
        // expense label.
        subtitleView.text = resources.getString(if(valueType == 1) R.string.income else R.string.expense)

        // Only type 0 hides the options container; type 1 or any other value shows it.
        optionsContainer.visibility = if (valueType == 0) View.GONE else View.VISIBLE
        dateView.text = valueDate

        val context = requireContext()

        // Look up the transaction among the incomes
        run {

            // The same id is tried as an income here and as an expense in the next block.
            val incomeId = transactionId

            val dao = MonthlyBudgetDao(context)
            val columns = arrayOf(
                "_id",
                "monthly_budget_id",
                "label_id",
                "title",
                "amount",
                "account_id",
                "comment",
                "payer_id",
                "category_id",
                "active",
                "state",
                "token",
                "transaction_date",
                "insert_date",
                "last_update",
                "position"

            )
            //----------------------------------------
            //open database
            //----------------------------------------
            val db = DatabaseProvider.openDatabase(context)

            //The place to hold the new income, by default not found
            var incomeFound : Payment?  = null
            //Argument Array
            val selectionArgs = arrayOf(
                incomeId.toString(),
                1.toString(),
                9.toString()
            )

            // Matches the id only among rows whose active column is 1 or 9, so rows with any other
            // active value are treated as not found.
            val cursorArchive = db.query(
                "incomes",
                columns,
                "_id = ? AND active IN (?, ?) ",
                selectionArgs,
                null,
                null,
                null
            )
            // Only the first row is read; an empty cursor leaves incomeFound null and skips the
            // budget lookup.
            if (cursorArchive.moveToFirst()) {
                incomeFound = IncomeRepository.fromCursor(cursorArchive)

            }

            //Perform finally housekeeping
            cursorArchive.close()
            // The row is already copied into incomeFound, so the cursor and database can be closed
            // before the DAO lookups.
            if(db.isOpen) db.close()

            if(incomeFound != null) {

                // The income's monthlyBudgetId leads straight to the monthly budget; incomes have
                // no budget section, so sectionTitleView is left as it is.
                var monthlyBudgetFound: Budget? =
                    dao.findBudget(incomeFound!!.monthlyBudgetId)

                if (monthlyBudgetFound != null) {
                    val budgetSummaryFound = monthlyBudgetFound.toSummary()

                    // The budget is turned into its summary before it is formatted, and the
                    // formatted text becomes the budget title.
                    val titleDate = DateFormatter.getDisplayTimeText(
                        budgetSummaryFound,
                        context
                    )
                    budgetTitleView.text = titleDate
                }

            }

        }
        // Look up the transaction among the expenses
        run {

            val expenseId = transactionId

            val dao = MonthlyBudgetDao(context)

            // Expenses reach their monthly budget in two steps: expense to budget section to
            // monthly budget.
            val budgetSectionDao = BudgetSectionDao(context)


            val columns = arrayOf(
                "_id",
                "budget_section_id",
                "subcategory_id",
                "label_id",
                "title",
                "comment",
                "amount",
                "account_id",
                "payee_id",
                "active",
                "state",
                "transaction_date",
                "insert_date",
                "last_update",
                "token",
                "position"
            )

            //----------------------------------------
            //open database
            //----------------------------------------
            val db = DatabaseProvider.openDatabase(context)

            //The place to hold the new expense, by default not found
            var foundExpense : Expense2?  = null
            //Argument Array
            val selectionArgs = arrayOf(
                expenseId.toString(),
                1.toString(),
                9.toString()
            )

            // Uses the same id and active filter as the income query, but against the expenses
            // table.
            val cursorArchive = db.query(
                "expenses",
                columns,
                "_id = ? AND active IN (?, ?) ",
                selectionArgs,
                null,
                null,
                null
            )

            //Try to move, accordingly handles
            if (cursorArchive.moveToFirst()) {
                //found expense
                foundExpense = ExpenseDao.fromCursor(cursorArchive)

            }

            //Perform finally housekeeping
            cursorArchive.close()
            // As in the income block, everything needed is copied out before the cursor and
            // database are closed.
            if(db.isOpen) db.close()

            // If the id matched both an income and an expense, this block runs second and
            // overwrites the budget title set above.
            if(foundExpense != null) {

                var budgetSectionFound: Budget2? =
                    budgetSectionDao.findById(foundExpense!!.budgetSessionId)

                if (budgetSectionFound != null) {
                    // The section title is set even when no monthly budget is found for that
                    // section.
                    sectionTitleView.text = budgetSectionFound!!.title


                   // The section's monthlyBudgetId is used to load the monthly budget, so a
                   // missing section also leaves the budget title unchanged.
                   var monthlyBudgetFound: Budget? =
                        dao.findBudget(budgetSectionFound!!.monthlyBudgetId)

                    if (monthlyBudgetFound != null) {
                        val budgetSummaryFound = monthlyBudgetFound.toSummary()

                       val titleDate = DateFormatter.getDisplayTimeText(
                           budgetSummaryFound,
                           context
                        )
                        budgetTitleView.text = titleDate
                    }
                }


            }
        }

        // Both listeners get this fragment, so they can act on the dialog and read its fields.
        primaryButton.setOnClickListener(
            DetailCloseClickListener(this)
        )

        secondaryButton.setOnClickListener(
            DetailEditClickListener(this)
        )



    }

}
