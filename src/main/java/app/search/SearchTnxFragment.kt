/*
 * Shows a search screen that runs full-text queries over expense and income text and lists the
 * matches as summary rows. Typing calls performSearch through SearchTextWatcher, which queries the
 * fts_expenses and fts_incomes tables, loads each hit by docid, deletes index rows whose record no
 * longer exists, and keeps only hits whose budget can be found and turned into display text.
 * Matches are packed into Category objects and handed to the SummaryAdapter built in onCreateView,
 * so a search must not run before the view exists. Once a week onViewCreated starts
 * FullTextIndexTask to add missing rows to both FTS tables and refresh the existing ones. onResume
 * pads the activity layout's top when no toolbar shows, and onStop removes that padding.
 */
package app.search

import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import swipe.BudgetItem
import app.database.DatabaseProvider
import app.logging.Logger
import com.welrotor.diamondcoming.isavemoney.R
import app.format.DateFormatter
import app.backup2.Category
import app.backup2.Expense2
import app.backup2.Payment
import app.db.BudgetSectionDao
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.db.SaveMoneyDbHelper
import app.navigation.BaseFragment
import ui.summary.SummaryAdapter
import app.common.ui.SpaceItemDecoration
import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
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
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import java.util.Calendar

/**
 * View references are lateinit fields bound in onCreateView, so every method that touches them,
 * performSearch included, needs onCreateView to have run first.
 */
@SuppressLint("CommitPrefEdits")
class SearchTnxFragment : BaseFragment() {
    private lateinit var mainLayout: View

    private lateinit var Months: Array<String>

    private lateinit var searchBox: RelativeLayout
    private lateinit var closeSearch: ImageButton
    private lateinit var listItemFound: RecyclerView
    private lateinit var searchInput: EditText
    /**
     * Created in configureRecycler; performSearch dereferences it with !!, so it is null only
     * before onCreateView.
     */
    var adapter: SummaryAdapter? = null
    private lateinit var noResultContainer: RelativeLayout
    private lateinit var notResultTitle: TextView
    private lateinit var notResultBody: TextView
    private lateinit var clearTerm: ImageButton

    /**
     * SearchTextWatcher uses this to show or hide the clear button as the input turns non-empty or
     * empty.
     */
    fun getClearTermButton(): ImageButton {
        return clearTerm
    }

    fun getMainLayout(): View {
        return mainLayout
    }

    override fun getTitleText(): String {
        return "SearchTnxFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString(ARG_PARAM1)
            it.getString(ARG_PARAM2)
        }
        Months = resources.getStringArray(R.array.months_array)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_calendar_budget_summary, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search_tnx, container, false)
        // Stored first because every lookup below goes through getMainLayout().
        mainLayout = view

        searchBox = getMainLayout().findViewById(R.id.search_box)
        closeSearch = getMainLayout().findViewById(R.id.close_search)
        clearTerm = getMainLayout().findViewById(R.id.clear_term)
        listItemFound = getMainLayout().findViewById(R.id.search_result_list)
        searchInput = getMainLayout().findViewById(R.id.search_input)
        // no tnx labels
        noResultContainer = getMainLayout().findViewById(R.id.no_result_container)
        notResultTitle = getMainLayout().findViewById(R.id.not_result_title)
        notResultBody = getMainLayout().findViewById(R.id.not_result_body)

        searchBox.setBackgroundColor(backHandler.backgroundColor)

        // Stays hidden until SearchTextWatcher sees text.
        getClearTermButton().visibility = View.GONE // gone by default

        // Starts with an empty list so the adapter exists before the first keystroke reaches
        // performSearch.
        configureRecycler(listItemFound, ArrayList())

        // binders
        closeSearch.setOnClickListener { activity?.onBackPressed() }

        // Clearing the text fires SearchTextWatcher with empty text, which hides this button but
        // does not search; the explicit performSearch with the now-empty term then replaces the
        // list, and if nothing is found the prompt texts show instead of the no-match texts.
        getClearTermButton().setOnClickListener {
            this.searchInput.text.clear()
            performSearch(this.searchInput.text.toString())
        }

        this.searchInput.addTextChangedListener(SearchTextWatcher(this))

        return getMainLayout()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the padding follows whether the toolbar is visible at that
        // moment.
        activity?.findViewById<View>(R.id.activity_main)?.let { mainLayout ->
            val statusH: Int
            val probe = activity?.findViewById<View>(R.id.toolbar)

            // With no toolbar, or one not visible, the top of the combined system-bar and
            // display-cutout insets becomes the top padding, e.g. an inset top of 63 px gives top
            // padding 63 with left, right and bottom unchanged; missing insets give 0.
            if (probe == null || probe.visibility != View.VISIBLE) {
                val rootWindowInsets = ViewCompat.getRootWindowInsets(mainLayout)
                statusH =
                    rootWindowInsets?.getInsets(
                        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                    )?.top ?: 0
            } else {
                // A visible toolbar means no extra top padding.
                statusH = 0
            }
            // status bar height as padding
            mainLayout.setPadding(
                mainLayout.paddingLeft, statusH, mainLayout.paddingRight,
                mainLayout.paddingBottom
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // The padding set in onResume sits on the activity's shared layout, so it is reset to 0
        // below when this screen stops, leaving other screens unpadded.
        backHandler.onBackHandled()

        // remove main layout padding
        activity?.findViewById<View>(R.id.activity_main)?.let { mainLayout ->
            mainLayout.setPadding(
                mainLayout.paddingLeft, 0, mainLayout.paddingRight,
                mainLayout.paddingBottom
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // update index every week
        val nextIndexing = Calendar.getInstance()
        // A stored 0 means no indexing time was ever saved; it is replaced with now, so the first
        // indexing comes seven days after the screen is first opened rather than at once.
        var lastIndexing = themeSettings.lastIndexingDateTime
        if (lastIndexing == 0L) {
            themeSettings.lastIndexingDateTime = Calendar.getInstance().timeInMillis
            lastIndexing = Calendar.getInstance().timeInMillis
        }
        // E.g. a last run at time T makes nextIndexing T plus 7 calendar days; opening the screen
        // at T plus 6 days skips indexing, at T plus 7 days or later it runs.
        nextIndexing.timeInMillis = lastIndexing
        nextIndexing.add(Calendar.DATE, 7)
        val time = Calendar.getInstance().timeInMillis
        if (nextIndexing.timeInMillis <= time) {
            // index now
            FullTextIndexTask(appContext).execute()
            // Saved right after the task is started, not when it finishes, so the next week counts
            // from this start whatever the task's outcome.
            themeSettings.lastIndexingDateTime = Calendar.getInstance().timeInMillis
        }
    }

    /**
     * Needs onCreateView to have run, since the adapter and no-result views are used. The term is
     * bound as the MATCH argument, so it is read as full-text query syntax, not as SQL.
     */
    fun performSearch(term: String?) {
        val context = appContext
        val monthlyBudgetDao = MonthlyBudgetDao(context)

        val allSummaries: ArrayList<Category> = ArrayList()

        val expenseDao = ExpenseDao(context)
        val incomeRepository = IncomeRepository(context)
        val validExpenses: ArrayList<Expense2> = ArrayList()
        val validIncome: ArrayList<Payment> = ArrayList()
        // Query from FTS table
        //
        // search for $term and get docIDs
        val db = DatabaseProvider.openDatabase(context)
        try {
            db.rawQuery(
                "SELECT docid, text_column FROM  fts_expenses WHERE  fts_expenses MATCH ?",
                arrayOf(term)
            ).use { cursor ->
                while (cursor.moveToNext()) {

                    // The FTS docid is used as the expense row id, the same pairing
                    // FullTextIndexTask relies on when it looks for ids missing from the index.
                    val docIds = if (cursor.getColumnIndex("docid") != -1) {
                        cursor.getLong(cursor.getColumnIndex("docid")).toInt()
                    } else {
                        -1
                    }
                    // The indexed text is kept because it becomes the result row's name.
                    val text = if (cursor.getColumnIndex("text_column") != -1) {
                        val found = cursor.getString(cursor.getColumnIndex("text_column"))
                        Log.v("FullTextSearch", found)
                        found
                    } else {
                        ""
                    }

                    val expense = expenseDao.findById(
                        docIds
                    )

                    // A docid with no matching expense is a leftover index row; it is deleted so
                    // later searches stop returning it, and a failed delete is only logged while
                    // the loop goes on.
                    if (expense != null) {
                        // Replaces the comment loaded from the record with the indexed text.
                        expense.comment = text
                        validExpenses.add(expense)
                    } else {
                        try {
                            db.delete(
                                " fts_expenses", "docid = ?",
                                arrayOf(docIds.toString())
                            )
                        } catch (ex: Exception) {
                            Logger.log("Exception: " + ex.message)
                            Log.v("ReStructureFullText", ex.message!!)
                        }
                    }
                }
            }
        } catch (ex: SQLiteException) {
            // A term that is no valid full-text query (an unbalanced quote, a stray operator)
            // finds nothing here.
            Logger.log("Exception: " + ex.message)
        }

        // Same steps as the expense query, against fts_incomes and IncomeRepository; leftover rows
        // are removed with execSQL here.
        val dbI = DatabaseProvider.openDatabase(context)
        try {
            dbI.rawQuery(
                "SELECT docid, text_column FROM  fts_incomes WHERE  fts_incomes MATCH ?",
                arrayOf(term)
            ).use { cursorI ->
                while (cursorI.moveToNext()) {

                    val docIds = if (cursorI.getColumnIndex("docid") != -1) {
                        cursorI.getLong(cursorI.getColumnIndex("docid")).toInt()
                    } else {
                        -1
                    }

                    val text = if (cursorI.getColumnIndex("text_column") != -1) {
                        val found = cursorI.getString(cursorI.getColumnIndex("text_column"))
                        Log.v("FullTextSearch", found)
                        found
                    } else {
                        ""
                    }
                    val income = incomeRepository.getById(
                        docIds
                    )

                    if (income != null) {

                        // Set here, though the row built below takes its name from title, not
                        // comment.
                        income.comment = text

                        validIncome.add(income)

                    } else {
                        try {
                            dbI.execSQL(
                                "DELETE FROM  fts_incomes WHERE docid=?",
                                arrayOf(docIds.toString())
                            )

                        } catch (ex: Exception) {
                            Log.v("ReStructureFullText", ex.message!!)
                        }
                    }
                }
            }
        } catch (ex: SQLiteException) {
            // A term that is no valid full-text query (an unbalanced quote, a stray operator)
            // finds nothing here.
            Logger.log("Exception: " + ex.message)
        }

        // An expense is listed only if its budget section exists, that section's monthly budget
        // exists, and the budget yields non-null, non-empty display text; any other expense is
        // dropped without notice.
        for (expense in validExpenses) {
            val mbDao = MonthlyBudgetDao(context)
            val sectionDao = BudgetSectionDao(context)
            // filter, show only REAL expenses
            val section = sectionDao.findById(expense.budgetSessionId)
            if (section != null) {
                val budget = mbDao.findBudget(section.monthlyBudgetId)
                if (budget != null) {
                    val budgetData = DateFormatter.getDisplayTimeText(budget.toSummary(), context)
                    if (budgetData != null && budgetData != "") {
                        // Category serves as the row model: iconName carries the budget's display
                        // text, timestamp the budget id, parentIndex the monthly budget id, and
                        // kind 1 marks an expense.
                        val category = Category()
                        category.id = expense.id
                        category.iconName = budgetData
                        category.timestamp = budget.budgetId
                        category.parentIndex = section.monthlyBudgetId
                        category.name = expense.comment
                        category.budget = expense.amount.toDouble()
                        category.dueDate = expense.transactionDate.toLong()
                        category.kind = 1 // expense
                        allSummaries.add(category)
                    }
                }
            }
        }

        // Incomes link straight to a monthly budget through monthlyBudgetId, with no section step,
        // and leave parentIndex unset.
        for (income in validIncome) {
            val budget2 = monthlyBudgetDao.findBudget(income.monthlyBudgetId)
            if (budget2 != null) {
                val budgetData = DateFormatter.getDisplayTimeText(budget2.toSummary(), context)
                if (budgetData != null && budgetData != "") {
                    val category = Category()
                    category.id = income.id
                    category.timestamp = budget2.budgetId
                    category.iconName = budgetData
                    category.name = income.title
                    category.budget = income.amount.toDouble()
                    category.dueDate = income.transactionDate.toLong()
                    category.kind = 0 // income
                    allSummaries.add(category)
                }
            }
        }

        // Rows stay in build order: every expense hit in cursor order, then every income hit.
        val sorted = allSummaries

        // load state
        adapter!!.items = java.util.ArrayList(sorted)
        // The adapter holds its own copy of the list, made just above, and a full refresh redraws
        // every row since the whole set can change on each keystroke.
        adapter!!.notifyDataSetChanged()

        // No result
        if (allSummaries.size > 0) {
            // Checks the built list, not the adapter, so any kept match hides the no-result panel.
            noResultContainer.visibility = View.GONE
        } else {
            // no result text
            noResultContainer.visibility = View.VISIBLE
            // An empty term arrives here through the clear button, so a prompt to enter a term is
            // shown instead of the no-match message.
            if (!term.isNullOrEmpty()) {
                notResultTitle.text = getStringById(R.string.no_match_found)
                notResultBody.text =
                    getStringById(R.string.please_check_your_search_term)
            } else {
                notResultTitle.text = getStringById(R.string.search_filters)
                notResultBody.text = getStringById(R.string.enter_search_term_currency)
            }
        }
    }

    /**
     * Wires the list with a vertical layout manager, the single SummaryAdapter that performSearch
     * later fills, spacing taken from search_spacer, and touch handling whose swipe callback
     * refuses every swipe and whose item listener does nothing.
     */
    private fun configureRecycler(list: RecyclerView, items: ArrayList<Category>) {
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(appContext)
        adapter = SummaryAdapter().also { it.context = appContext; it.items = items }
        list.adapter = adapter

        val itemDecoration =
            resources.getDimension(R.dimen.search_spacer).toInt()
        list.addItemDecoration(SpaceItemDecoration(itemDecoration))

        val items1 = BudgetItem(list)
        val swipeCallback = NoOpSelectionCallback()

        val itemTouchHelper = SwipeTouchHelper(items1, swipeCallback)
        list.setOnTouchListener(itemTouchHelper)
        // The helper works as touch listener and also needs scroll events, so its scrollListener
        // is registered too.
        list.addOnScrollListener(itemTouchHelper.scrollListener as RecyclerView.OnScrollListener)
        list.addOnItemTouchListener(
            ItemTouchListener(
                appContext
            ) { _, _ -> })

    }

    /**
     * Background job on AsyncTask that takes no real input and always returns 1. Its phases run in
     * order, each in its own try so a failure is logged and the next phase still runs: add expense
     * ids missing from fts_expenses, add income ids missing from fts_incomes, refresh the index of
     * every active expense, then of every income.
     */
    internal class FullTextIndexTask(private val appContext: Context) :
        AsyncTask<URL, Void, Long>() {

        override fun doInBackground(vararg urls: URL): Long {
            val expenseDao = ExpenseDao(appContext)
            val incomeRepository = IncomeRepository(appContext)
            // index the expenses missing from the FTS table
            val db: SQLiteDatabase = DatabaseProvider.openDatabase(appContext)
            try {
                // Selects expense ids that have no FTS row with the same docid, so only unindexed
                // records are inserted; e.g. expenses 1, 2 and 5 with docids 1 and 2 already
                // indexed insert only 5.
                val cursor =
                    db.rawQuery(
                        "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)",
                        arrayOf()
                    )

                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex("_id") != -1) {
                        val docIds = cursor.getLong(cursor.getColumnIndex("_id"))
                        Log.v("ReStructureFullText", "EXPENSE ID: $docIds")
                        // The open handle is passed along so the insert uses this same database.
                        expenseDao.insertSearchIndex(docIds, db)
                    }
                }
                cursor.close()

                Log.v(
                    "ReStructureFullText",
                    "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)"
                )
            } catch (ex: Exception) {
                Logger.log("Exception: " + ex.message)
            }

            // incomes
            val dbInc = SaveMoneyDbHelper(incomeRepository.context as Context).readableDatabase

            try {
                // Same missing-id pass for incomes, on its own handle that the finally block
                // closes.
                val cursorInc =
                    dbInc.rawQuery(
                        "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)",
                        arrayOf()
                    )

                while (cursorInc.moveToNext()) {
                    if (cursorInc.getColumnIndex("_id") != -1) {
                        val docIds =
                            cursorInc.getLong(cursorInc.getColumnIndex("_id"))
                        Log.v("ReStructureFullText", "INCOME ID: $docIds")
                        incomeRepository.insertSearchIndex(docIds, dbInc)

                    }
                }
                cursorInc.close()

                Log.v(
                    "ReStructureFullText",
                    "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)"
                )
            } catch (ex: Exception) {
                Log.v("ReStructureFullText", ex.message!!)
            } finally {
                dbInc.close()
            }

            // 2. Update all expenses and incomes indexes
            val dbIn = SaveMoneyDbHelper(expenseDao.context).readableDatabase

            try {
                // valid expenses
                val validExpenses = expenseDao.findActive()
                for (expense in validExpenses) {
                    expenseDao.updateSearchIndex(expense.id, dbIn)
                }

            } catch (ex: Exception) {
                Logger.log("Exception: " + ex.message)
            } finally {
                dbIn.close()
            }// incomes
            val dbI = SaveMoneyDbHelper(incomeRepository.context as Context).readableDatabase

            try {
                for (income in incomeRepository.all) {
                    // Each entry of incomeRepository.all is cast to Payment to reach its id.
                    incomeRepository.updateSearchIndex((income as Payment).id, dbI)
                }

            } catch (ex: Exception) {
                Logger.log("Exception: " + ex.message)
            } finally {
                dbI.close()
            }

            // Constant result; onPostExecute ignores it.
            return 1
        }

        override fun onPostExecute(result: Long) {
            // nothing to do with the result
        }

    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
