/*
 * Shows a transaction search screen that runs SQLite full-text MATCH queries over the fts_expenses
 * and fts_incomes tables and lists the hits in a RecyclerView. onCreateView binds the views, gives
 * the adapter an empty list and attaches the touch, click and text listeners, each given this
 * fragment. searchTransactions later reads those same view fields: it turns each index hit into an
 * expense or income, joins it to its budget, builds ChartTransaction rows, replaces the adapter
 * contents and switches the empty-state texts. onViewCreated compares a stored timestamp with the
 * clock and starts ReindexTask in the background once seven days have passed.
 */
package com.welrotor.diamondcoming.isavemoney.searchengine

import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.ismbasescreens.base.BaseFragment

import java.net.URL
import java.util.Calendar

import core.common.data.repository.BudgetDbHelper
import core.common.data.repository.BudgetRepository
import core.common.data.repository.CategoryRepository
import core.common.data.repository.CherryPickRepository
import core.common.data.repository.IncomeDao
import core.common.data.model.Budget
import core.common.data.model.ChartTransaction
import core.common.data.model.Expense
import core.common.data.model.Income
import core.common.format.FormatUtils
import core.common.util.ItemSpacingDecoration
import swipe.SwipeTouchHelper
import swipe.ItemTouchListener
import swipe.BudgetItem
import core.app.screens.main.search.ReorderCallback
import core.app.screens.main.search.SearchGestureListener
import core.app.screens.main.search.SearchTextWatcher
import core.app.screens.main.search.adapter.SearchResultsAdapter
import unnamed.FragmentClickListener

class SearchTnxFragment : BaseFragment() {

    /**
     * Set in onCreateView; searchTransactions dereferences it with !!, so a search before
     * onCreateView throws a NullPointerException.
     */
    var resultsAdapter: SearchResultsAdapter? = null
    /**
     * These lateinit views are all assigned in onCreateView, and reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var resultsList: RecyclerView
    lateinit var closeSearch: ImageButton

    lateinit var clearTerm: ImageButton


    lateinit var searchInput: EditText
    lateinit var notResultTitle: TextView
    lateinit var notResultBody: TextView

    lateinit var noResultContainer: RelativeLayout

    lateinit var mainLayout: View

    /**
     * Loaded from the months_array resource in onCreate, which runs before onCreateView.
     */
    lateinit var monthNames: Array<String>

    /**
     * Rebuilds both full-text indexes in four passes, in this order: remove the index entry of
     * each expense, then of each income, then index every expense with no docid in fts_expenses,
     * then do the same for incomes. Each pass opens and closes its own database handle. An
     * exception ends only the pass it occurs in, so the later passes still run.
     */
    class ReindexTask(var mContext: Context) : AsyncTask<URL, Any, Any>() {

        // The urls varargs are never read, and onViewCreated calls execute() with no arguments.
        override fun doInBackground(vararg urls: URL): Any? {

            val repository = CherryPickRepository(mContext)
            val incomeDao = IncomeDao(mContext)

            run {

                // One handle is passed to every removeExpenseIndex call, so the whole pass shares
                // a single connection.
                val db = BudgetDbHelper(repository.context).readableDatabase
                try {

                    for (expense in repository.allExpenses) {
                        repository.removeExpenseIndex(expense.id, db)
                    }
                } catch (e: Exception) {

                    // Only logged: the loop stops at the first failing expense, and the remaining
                    // expenses of this pass keep their index entries.
                    val tag = "DBException"
                    val message = "Exception: ${e.message}"
                    Log.v(tag, message)


                }

                // Reached whether or not the removal loop threw, because the catch swallows the
                // exception.
                db.close()
            }

            run {
                val db = BudgetDbHelper(incomeDao.context).readableDatabase
                try {

                    for (income in incomeDao.allIncomes) {
                        incomeDao.removeIncomeIndex(income.id, db)
                    }


                } catch (e: Exception) {

                    val tag = "DBException"
                    val message = "Exception: ${e.message}"
                    Log.v(tag, message)
                }
                db.close()
            }

            run {
                val db = BudgetDbHelper(repository.context).readableDatabase

                var selectQuery = ""
                try {
                    // Picks expenses that have no index row. For example, with expense ids 1, 2
                    // and 3 and fts docids 1 and 3, only expense 2 is passed to indexExpense.
                    selectQuery = "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)"

                    val c = db.rawQuery(selectQuery, arrayOf())
                    while (c.moveToNext()) {

                        // getColumnIndex returns -1 for an unknown column; the guard skips the
                        // read instead of letting getLong fail.
                        if (c.getColumnIndex("_id") != -1) {
                            val id = c.getLong(c.getColumnIndex("_id"))
                            val newId = id
                            Log.v("ReStructureFullText", "EXPENSE ID: $newId")
                            repository.indexExpense(newId, db)
                        }
                    }
                    c.close()

                    Log.v("ReStructureFullText", "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)")

                } catch (e: Exception) {
                    val tag = "DBException"
                    val message = "Exception: ${e.message}"
                    Log.v(tag, message)

                }
                db.close()
            }


            run {
                val db = BudgetDbHelper(incomeDao.context).readableDatabase
                try {
                    // Same unindexed-row lookup as for expenses, against incomes and fts_incomes.
                    val query = "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)"
                    val c = db.rawQuery(query, arrayOf())

                    while (c.moveToNext()) {

                        if (c.getColumnIndex("_id") != -1) {
                            val id = c.getLong(c.getColumnIndex("_id"))
                            val newId = id
                            Log.v("ReStructureFullText", "INCOME ID: $newId")
                            incomeDao.indexIncome(newId, db)
                        }
                    }
                    c.close()

                    Log.v("ReStructureFullText", "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)")

                } catch (e: Exception) {
                    Log.v("ReStructureFullText", e.message)
                }
                db.close()
            }




            // Constant result; nothing here reports whether any pass failed.
            return 1L
        }
    }

    /**
     * The param1 and param2 values are read into locals only.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val param1 = it.getString("param1")
            val param2 = it.getString("param2")
        }

        monthNames = resources.getStringArray(R.array.months_array)

    }



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_nemu, menu)
    }

    /**
     * Wires the list to a SearchResultsAdapter that starts empty and is filled later by
     * searchTransactions. Touches on the list go through two layers: SwipeTouchHelper as the raw
     * OnTouchListener plus its scroll listener, and ItemTouchListener with a
     * SearchGestureListener. FragmentClickListener gets code 0 for the close button and code 1 for
     * the clear button.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mainLayout = inflater.inflate(R.layout.fragment_search_tnx, container, false)

        val searchBox = mainLayout.findViewById(R.id.search_box) as RelativeLayout
        closeSearch = mainLayout.findViewById(R.id.closeSearch)
        clearTerm = mainLayout.findViewById(R.id.clearTerm)
        resultsList = mainLayout.findViewById(R.id.listItemFound)
        searchInput = mainLayout.findViewById(R.id.searchInput)
        noResultContainer = mainLayout.findViewById(R.id.noResultContainer)


        notResultTitle = mainLayout.findViewById(R.id.notResultTitle)
        notResultBody = mainLayout.findViewById(R.id.notResultBody)

        // The search bar takes its color from the host activity, so it follows the host's current
        // background color.
        searchBox.setBackgroundColor(hostActivityInterface.backgroundColor)
        // The clear button starts hidden.
        clearTerm.visibility = View.GONE

        val activityResult = ArrayList<ChartTransaction>()



        resultsList.setHasFixedSize(true)
        resultsList.layoutManager = LinearLayoutManager(appContext)
        resultsAdapter = SearchResultsAdapter(activityResult, appContext)
        resultsList.adapter = resultsAdapter


        // getDimension already returns pixels for the device density; toInt truncates, so 10.5 px
        // becomes 10.
        var px = resources.getDimension(R.dimen.bottom_offset_dp)

        resultsList.addItemDecoration(ItemSpacingDecoration(px.toInt()));
        val positionGetter = BudgetItem(resultsList)
        val callback = ReorderCallback()

        // Extend touch listening to RecyclerView
        val controller = SwipeTouchHelper(positionGetter, callback)
        resultsList.setOnTouchListener(controller)
        resultsList.addOnScrollListener(controller.getScrollListener() as RecyclerView.OnScrollListener)


        val callback1 = SearchGestureListener(this)
        val helper = ItemTouchListener(appContext, callback1)
        resultsList.addOnItemTouchListener(helper)
        closeSearch.setOnClickListener(FragmentClickListener(0, this))
        clearTerm.setOnClickListener(FragmentClickListener(1, this))
        searchInput.addTextChangedListener(SearchTextWatcher(this))




        return mainLayout


    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Hides the soft keyboard so it does not stay open after this screen is paused.
     */
    override fun onPause() {
        super.onPause()
        hostActivityInterface.hideKeyboard()


    }

    /**
     * Decides whether the weekly reindex is due. On the first visit the stored value is 0, so the
     * current time is saved and nothing runs, because now plus seven days is later than now. If
     * the last run was on day 1 at 12:00, the index is rebuilt on the first visit at or after day
     * 8, 12:00.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val lastUpdate = Calendar.getInstance()
        // A value of 0 means no indexing time has been stored yet.
        var lastUpdateTimeMilis = myPreferences.getLong("pref_last_indexing_date_time", 0)


        if (lastUpdateTimeMilis == 0L) {
            myPreferences.setLastIndexingDate(Calendar.getInstance().timeInMillis)
            // A fresh Calendar read, so it can differ from the saved value by a few milliseconds;
            // the seven-day check is unaffected.
            lastUpdateTimeMilis =  Calendar.getInstance().timeInMillis
        }

        lastUpdate.timeInMillis = lastUpdateTimeMilis


        // Rebuild the full-text index once a week
        lastUpdate.add(Calendar.DAY_OF_MONTH, 7)

        // Despite its name, this holds the due time (last run plus seven days), not the current
        // time.
        val nowTimeMilis = lastUpdate.timeInMillis

        val nowTime = Calendar.getInstance()


        // The <= comparison means a visit exactly at the due time already triggers the rebuild.
        if (nowTimeMilis <=nowTime.timeInMillis){

            // The task runs asynchronously, and the new timestamp is saved right away rather than
            // when the task finishes, so a failed rebuild still waits another week.
            ReindexTask(appContext).execute()
            myPreferences.setLastIndexingDate(Calendar.getInstance().timeInMillis)

        }

    }

    /**
     * Fixed name this fragment reports through getFragmentName.
     */
    override fun getFragmentName(): String {
        return "SearchTnxFragment"
    }

    companion object {

        val initialCount = 0

        /**
         * Runs a full-text search over expenses and incomes and shows the results
         */
        fun searchTransactions(searchFragment: SearchTnxFragment, term: String?) {

            // Reassigned for every expense and income below; it holds whichever budget was looked
            // up last.
            var budget: Budget?



            val budgetRepository = BudgetRepository(searchFragment.appContext)


            val searchList = ArrayList<ChartTransaction>()


            val repository = CherryPickRepository(searchFragment.appContext)
            val incomeDao = IncomeDao(searchFragment.appContext)


            //cherryPickExpense
            val cherryPickExpense = ArrayList<Expense>()


            run {
                val dbExpense = BudgetDbHelper(repository.context).readableDatabase

                // The term is a bound argument to MATCH, so it is read as full-text query syntax,
                // not as SQL.
                val selectQuery = "SELECT docid, text_column FROM  fts_expenses WHERE  fts_expenses MATCH ?"
                val c = dbExpense.rawQuery(selectQuery, arrayOf(term))


                try {
                    while (c.moveToNext()) {


                        // Stays -1 if the docid column is missing, and getExpenseById then
                        // receives -1.
                        var id: Long = -1
                        if (c.getColumnIndex("docid") != -1) {
                            id = c.getLong(c.getColumnIndex("docid"))
                        }
                        val newId = id



                        var text = ""

                        if (c.getColumnIndex("text_column") != -1) {
                            text = c.getString(c.getColumnIndex("text_column"))
                            Log.v("FullTextSearch", text)

                        }




                        // toInt keeps only the low 32 bits, so docids above Int.MAX_VALUE map to
                        // other ids.
                        val sNewId = newId.toInt()

                        val ca = repository.getExpenseById(sNewId)


                        // A hit keeps its matched text_column value, which later becomes the row's
                        // description.
                        if (ca != null) {
                            ca.text = text
                            cherryPickExpense.add(ca)

                        } else {
                            // Remove the index entry of an expense that no longer exists
                            try {
                                // Deleting inside the cursor loop removes the orphan index row;
                                // the expense is left out of the results.
                                dbExpense.delete(" fts_expenses", "docid = ?", arrayOf(sNewId.toString()))


                            } catch (e: Exception) {



                                val tag = "DBException"
                                val message = "Exception: ${e.message}"
                                Log.v(tag, message)
                                Log.v("ReStructureFullText", e.message)

                            }

                        }

                    }
                } catch (e: SQLiteException) {
                    // A term that is no valid full-text query (an unbalanced quote, a stray
                    // operator) finds nothing here.
                    Log.v("DBException", "Exception: ${e.message}")
                } finally {
                    // The finally closes the cursor even when the MATCH query fails while rows are
                    // being read.
                    c.close()
                }
                dbExpense.close()
            }

            //incomeSearch
            val incomeSearch = ArrayList<Income>()

            run {

                val dbIncome = BudgetDbHelper(incomeDao.context).readableDatabase


                // Same MATCH query as for expenses, run against fts_incomes with the same bound
                // term.
                val selectQuery = "SELECT docid, text_column FROM  fts_incomes WHERE  fts_incomes MATCH ?"
                val c = dbIncome.rawQuery(selectQuery, arrayOf(term))


                try {
                    while (c.moveToNext()) {


                        var id: Long = -1
                        if (c.getColumnIndex("docid") != -1) {
                            id = c.getLong(c.getColumnIndex("docid"))

                        }

                        var text = ""

                        if (c.getColumnIndex("text_column") != -1) {
                            text = c.getString(c.getColumnIndex("text_column"))
                            Log.v("FullTextSearch", text)

                        }


                        val newId = id
                        val sNewId = newId.toInt()
                        val income = incomeDao.getIncomeById(sNewId)


                        // income.text is set here, but the result row below takes its description
                        // from inc.description instead.
                        if (income != null) {
                            income.text = text
                            incomeSearch.add(income)

                        } else {
                            // Remove the index entry of an income that no longer exists
                            val insert = "DELETE FROM  fts_incomes WHERE docid=?"
                            try {
                                dbIncome.execSQL(insert, arrayOf(sNewId.toString()))

                            } catch (e: Exception) {
                                Log.v("ReStructureFullText", e.message)

                            }

                        }

                    }
                } catch (e: SQLiteException) {
                    // A term that is no valid full-text query (an unbalanced quote, a stray
                    // operator) finds nothing here.
                    Log.v("DBException", "Exception: ${e.message}")
                } finally {
                    c.close()
                }
                dbIncome.close()



            }
            // An expense is shown only if its category exists, that category's budget exists and
            // the budget period formats to a non-empty string; in every other case it is dropped
            // without a trace. All expense rows come before all income rows, each in cursor order.
            for (expense in cherryPickExpense) {


                val budgetRepository1 = BudgetRepository(searchFragment.appContext)

                budget = null

                val repositoryExpense = CategoryRepository(searchFragment.appContext)
                val category = repositoryExpense.getCategoryById(expense.categoryId)
                if (category != null) {
                    budget = budgetRepository1.getBudgetById(category.budgetId)
                    if (budget != null) {

                        val budgetPeriod = budget.period

                        var budgetPeriodString = FormatUtils.formatPeriod(
                                budgetPeriod,
                                searchFragment.appContext
                        )


                        if (budgetPeriodString != null && budgetPeriodString != "") {


                            val tran = ChartTransaction()
                            tran.id = expense.id
                            tran.monthLabel = budgetPeriodString
                            tran.name = budget.name
                            tran.budgetId = category.budgetId
                            tran.description = expense.text
                            tran.amount = expense.amount
                            tran.date = expense.date
                            // Type 1 marks an expense row; income rows below use 0.
                            tran.type = 1
                            searchList.add(tran)
                        }

                    }

                }


            }


            // Incomes reach their budget directly through inc.budgetId, with no category step, and
            // budgetId is left unset on their rows.
            for (inc in incomeSearch) {


                budget = budgetRepository.getBudgetById(inc.budgetId)

                if (budget != null) {

                    val budgetPeriod = budget.period

                    val budgetPeriodString = FormatUtils.formatPeriod(
                            budgetPeriod,
                            searchFragment.appContext
                    )


                    if (budgetPeriodString != null && budgetPeriodString != "") {


                        val tran = ChartTransaction()
                        tran.id = inc.id

                        tran.name = budget.name
                        tran.monthLabel = budgetPeriodString
                        tran.description = inc.description
                        tran.amount = inc.amount

                        tran.date = inc.date
                        tran.type = 0
                        searchList.add(tran)
                    }

                }

            }

            // Throws if onCreateView has not yet created the adapter.
            searchFragment.resultsAdapter!!.replaceItems(searchList)


            // With no rows the empty-state panel is shown, and its wording depends on whether a
            // term was given.
            if (searchList.size > 0) {

                searchFragment.noResultContainer.visibility = View.GONE



            } else {

                searchFragment.noResultContainer.visibility = View.VISIBLE

                // A term of only spaces still has length > 0, so it gets the no-result texts
                // rather than the start-search prompt.
                if (term != null && term.length > 0) {
                    searchFragment.notResultTitle.text = searchFragment.getString(R.string.no_result_title)
                    searchFragment.notResultBody.text = searchFragment.getString(R.string.try_again)

                } else {
                    searchFragment.notResultTitle.text = searchFragment.getString(R.string.start_search)
                    searchFragment.notResultBody.text = searchFragment.getString(R.string.enter_term)
                }


            }

        }




    }

}
