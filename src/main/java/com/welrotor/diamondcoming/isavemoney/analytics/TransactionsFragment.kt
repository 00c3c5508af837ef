/*
 * Shows the incomes and expenses of a date range as one list with totals, a sort order and
 * optional grouping of purchases by category, and exports the shown rows as CSV. The l0 override
 * sets the title and calls reloadTransactions, which turns the saved transaction settings into a
 * start and end time in milliseconds and passes them to loadTransactions and updateDateRangeLabel.
 * loadTransactions reads the rows from the repositories, converts them to ChartTransaction, sorts
 * or groups them, puts heading rows in front and hands the list to the adapter made in
 * onViewCreated, so onViewCreated must run first. The print item goes through a permission check
 * and FilePermissionRequest, and an activity result with request code 3 and a Uri starts
 * CsvExportTask on the adapter's current rows.
 */
package com.welrotor.diamondcoming.isavemoney.analytics

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.DatePrefActivity
import com.pelrivel.ismbasescreens.base.BaseFragment
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import TransactionComparator
import ViewClickListener
import lib.app.main.permissions.PermissionUtils
import lib.app.main.screens.tasks.CsvExportTask
import lib.app.main.screens.transactions.CsvExporter
import lib.app.main.screens.transactions.ExportTaskListener
import lib.app.main.screens.transactions.FilePermissionRequest
import lib.app.main.screens.transactions.PrintListener
import lib.app.main.screens.transactions.TransactionDragCallback
import lib.app.main.screens.transactions.TransactionScrollCallback
import lib.app.main.screens.transactions.TransactionsAdapter
import lib.core.data.dao.AccountRepository
import lib.core.data.dao.CategoryRepository
import lib.core.data.dao.CherryPickRepository
import lib.core.data.dao.IncomeDao
import lib.core.data.dao.PayeeRepository
import lib.core.data.dao.PayerRepository
import lib.core.data.model.BankIncome
import lib.core.data.model.ChartTransaction
import lib.core.data.model.Purchase
import lib.core.data.prefs.AppPreferences
import lib.core.monitor.errors.ErrorLogger
import app.common.ui.SpaceItemDecoration
import lib.core.ui.logging.TagLogger
import swipe.SwipeTouchHelper
import swipe.ItemTouchListener
import swipe.BudgetItem
import lib.core.util.FormatUtils

class TransactionsFragment : BaseFragment() {
  lateinit var prefs: AppPreferences

  private var recyclerView: RecyclerView? = null

  private var adapter: TransactionsAdapter? = null

  private var empty_view: RelativeLayout? = null

  private var date_range: Button? = null

  private var move_back: ImageButton? = null

  private var move_forward: ImageButton? = null

  private var display_mode: ImageButton? = null

  private var date_range_display: TextView? = null

  private var coordinatorLayout: FrameLayout? = null

  private lateinit var progressIn: ProgressBar

  private lateinit var filePermissionRequest: FilePermissionRequest

  /**
   * Set to the current time when the fragment is made, and replaced only after reloadTransactions
   * has read the settings without error.
   */
  private var startDate = Calendar.getInstance().timeInMillis

  private var endDate = Calendar.getInstance().timeInMillis

  /**
   * Range type as used by reloadTransactions and updateDateRangeLabel; 8 is the custom range read
   * from the stored start_date and end_date.
   */
  private var dateRangeType = 8

  /**
   * onActivityResult compares against this value before it starts the CSV export.
   */
  private val pickRequestCode = 3

  private val logger = TagLogger("TransactionsFragment")

  public override fun R(savedInstanceState: Bundle?) {
    super.R(savedInstanceState)
    val args = arguments
  }

  /**
   * Both bounds are in milliseconds. The adapter and recyclerView are used with !!, so this may
   * only run after onViewCreated has set them.
   */
  fun loadTransactions(startDate: Long, endDate: Long) {
    var sTnxs2: ArrayList<ChartTransaction> = ArrayList()
    val d_incomes = IncomeDao(getContext())
    val category = CategoryRepository(getContext())
    val account = AccountRepository(getContext())
    val payee = PayeeRepository(getContext())
    val payer = PayerRepository(getContext())
    // stored dates are in seconds
    val startSeconds = startDate / 1000L
    // Integer division drops the sub-second part, for example 1,700,000,000,999 ms becomes
    // 1,700,000,000 s.
    val endSeconds = endDate / 1000L
    val incomes: ArrayList<BankIncome> = d_incomes.getIncomesBetween(startSeconds, endSeconds)
    val expenses: ArrayList<Purchase> =
      CherryPickRepository(getContext()).getExpensesBetween(startSeconds, endSeconds)
    // in_totals and ex_totals become the totals on the heading rows; m and m2 end as the largest
    // single income and expense, or 0.0 when a list is empty.
    var in_totals = 0.0
    var m = 0.0

    for (income in incomes) {
      val sTnx = ChartTransaction()
      sTnx.id = income.id
      // Type 0 marks an income row and type 1 an expense row. The grouping step below and the
      // headings (2, 3) and groups (4) rely on these codes.
      sTnx.type = 0
      sTnx.title = income.description
      sTnx.date = income.date
      sTnx.amount = income.amount

      // add to main account total
      in_totals += income.amount

      // add account name and payer name
      if (income.accountId > 0) {
        // An id of 0 or less, or a lookup that returns null, leaves the account name unset on the
        // row.
        account.getAccount(income.accountId)?.let {
          sTnx.accountName = it.name
        }
      }
      if (income.payerId > 0) {
        payer.getPayer(income.payerId)?.let {
          sTnx.payerName = it.name
        }
      }

      // add summarized transactions to the Array list
      sTnxs2.add(sTnx)
      if (income.amount > m) {
        m = income.amount
      }
    }
    Log.v("TestData", "Expense size: " + expenses.size)
    var ex_totals = 0.0
    var m2 = 0.0

    for (expense in expenses) {
      val sTnx = ChartTransaction()
      sTnx.id = expense.id
      sTnx.type = 1
      sTnx.title = expense.description
      sTnx.date = expense.date
      sTnx.amount = expense.amount

      // get the category
      sTnx.categoryId = expense.categoryId
      // When no category is found the row shows the uncategorized string, so any expense has a
      // category name to group by.
      val cat = category.getCategory(sTnx.categoryId)
      if (null != cat) {

        sTnx.categoryName = cat.name

      } else {

        sTnx.categoryName = getString(R.string.uncategorized)

      }

      // add to main account total
      ex_totals += expense.amount

      // add account name and payee name
      if (expense.accountId > 0) {
        account.getAccount(expense.accountId)?.let {
          sTnx.accountName = it.name
        }
      }
      if (expense.payeeId > 0) {
        payee.getPayee(expense.payeeId)?.let {
          sTnx.payeeName = it.name
        }
      }

      // add summarized transactions to the Array list
      sTnxs2.add(sTnx)

      if (expense.amount > m2) {
        m2 = expense.amount
      }
    }

    // If the settings JSON cannot be parsed or lacks a key, the catch shows a toast and the list
    // keeps whatever sorting happened before the failure. The heading rows are still added below.
    try {
      val preferences = JSONObject(myPreferences!!.getTransactionSettings())

      val sort_order =     preferences.getInt("sort_order")

      val sort_on = preferences.getInt("sort_on")
      // A sort_on value other than 0, 1 or 2 leaves the rows in fetch order, with all incomes
      // before all expenses.
      when (sort_on) {

      0 ->
        sTnxs2.sortWith(TransactionComparator(0, sort_order))
      1 ->

        sTnxs2.sortWith(TransactionComparator(1, sort_order))
      2 -> sTnxs2.sortWith(TransactionComparator(2, sort_order))

      }
      val displayMode = preferences.getInt("display_mode")

      val newArray: ArrayList<ChartTransaction> = ArrayList()
      val incomeTxn: ArrayList<ChartTransaction> = ArrayList()
      val budgetTxnSparse: ArrayList<ChartTransaction> = ArrayList()

      // A group is made from the first expense of its category: a copy goes into its children and
      // the original becomes the type-4 group row. For example, Food 5, Food 3 and Rent 10 give a
      // Food group of amount 8 with two children and a Rent group of amount 10 with one.
      if (displayMode == 1) {
        // purchases are grouped by category name; a group holds its purchases and their summed amount
        for (sTnx in sTnxs2) {
          when (sTnx.type) {
            0 -> incomeTxn.add(sTnx)

            1 -> {
              run {
                var b = false
                for (o in budgetTxnSparse.indices) {
                  val sTnx2 = budgetTxnSparse[o]
                  // Only a group with a non-null category name can take more rows. Groups keep the
                  // order in which their first row appeared in the sorted list.
                  if (sTnx2.categoryName != null && sTnx2.categoryName == sTnx.categoryName) {
                    sTnx2.children.add(sTnx)
                    sTnx2.amount = sTnx2.amount + sTnx.amount
                    budgetTxnSparse[o] = sTnx2
                    b = true
                    break
                  }
                }
                if (!b) {
                  val sTnx2 = sTnx.copy()
                  // The copy keeps type 1 and the original amount. The original row is changed to
                  // type 4 and later sums grow its amount.
                  sTnx.type = 4
                  sTnx.children.add(sTnx2)
                  budgetTxnSparse.add(sTnx)
                }

              }
            }
            else -> newArray.add(sTnx)
          }
        }
        // The rebuilt list puts incomes before the category groups. Each part keeps its sorted
        // order.
        newArray.addAll(incomeTxn)
        newArray.addAll(budgetTxnSparse)
        sTnxs2 = newArray
      }
    } catch (e: JSONException) {
      ErrorLogger.logException(e)
      // error while parsing transactionsFragement
      Toast.makeText(getContext(), "Unable to load preferences",
                     Toast.LENGTH_LONG).show()
    }

    // add heading layout
    val sTnx = ChartTransaction()
    sTnx.id = 0
    // The type-2 heading always goes to index 0 and carries the income and expense totals of the
    // whole range.
    sTnx.type = 2
    sTnx.title = ""
    sTnx.date = 0
    sTnx.totalExpense = ex_totals
    sTnx.totalIncome = in_totals
    sTnxs2.add(0, sTnx)

    // second heading only for ranges longer than four days
    if ((endDate - startDate) / 86400000L > 4) {
      val sTnx2 = ChartTransaction()
      sTnx2.id = 0
      sTnx2.type = 3
      sTnx2.title = ""
      sTnx2.date = 0
      sTnx2.totalExpense = ex_totals
      sTnx2.totalIncome = in_totals
      sTnxs2.add(1, sTnx2)

    }

    adapter!!.startDate = startDate
    adapter!!.endDate = endDate
    adapter!!.transactions = sTnxs2
    adapter!!.notifyDataSetChanged()
    // A count of 1 or less shows the empty view in place of the list.
    if (adapter!!.itemCount > 1) {
      recyclerView!!.setVisibility(View.VISIBLE)
      empty_view!!.visibility = View.GONE
    } else {
      recyclerView!!.setVisibility(View.GONE)
      empty_view!!.visibility = View.VISIBLE
    }

  }

  /**
   * The startDate and endDate fields are only replaced once every key has been read. On a parse
   * error the previous range is loaded again.
   */
  fun reloadTransactions() {
    try {
      val parser = JSONObject(myPreferences.getTransactionSettings())
      parser.getInt("display_mode")

      dateRangeType = parser.getInt("date_range_type")

      // The last-30-days range stays the default for any type outside 0 to 8. For type 8 its array
      // is reused and both slots are overwritten.
      var dates: LongArray = DatePrefActivity.last30DaysRange()
      when (dateRangeType) {
        8 -> {
          dates[0] = parser.getLong("start_date")
          dates[1] = parser.getLong("end_date")
        }
        7 -> dates = DatePrefActivity.lastMonthRange()
        6 -> dates = DatePrefActivity.currentMonthRange()
        5 -> dates = DatePrefActivity.last30DaysRange()
        4 -> dates = DatePrefActivity.lastWeekRange()
        3 -> dates = DatePrefActivity.currentWeekRange()
        2 -> dates = DatePrefActivity.last7DaysRange()
        1 -> dates = DatePrefActivity.yesterdayRange()
        0 -> dates = DatePrefActivity.todayRange()
      }

      startDate = dates[0]
      endDate = dates[1]

    } catch (e: JSONException) {
      ErrorLogger.logException(e)
      Toast.makeText(getContext(), "Error getting preferences",
                     Toast.LENGTH_LONG).show()
    }

    // Both bounds are widened to day boundaries by FormatUtils before loading and labelling, so
    // the label and the list use the same range.
    loadTransactions(FormatUtils.startOfDay(startDate),
                     FormatUtils.endOfDay(endDate))
    updateDateRangeLabel(FormatUtils.startOfDay(startDate),
                         FormatUtils.endOfDay(endDate),
                         dateRangeType)

  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.print_menu, menu)
  }

  /**
   * Hides with GONE instead of INVISIBLE, so the bar takes up no layout space when hidden.
   */
  fun setProgressVisible(show: Boolean) {
    if (progressIn != null) {
      if (show) {
        progressIn.visibility = View.VISIBLE
      } else {
        progressIn.visibility = View.GONE
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {

    val v = inflater.inflate(R.layout.fragment_transactions, container, false)
    return v
  }

  override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
    setHasOptionsMenu(true)
    // The non-null casts, such as the one to RelativeLayout for the empty view, throw if the
    // layout lacks that id. The casts that end in ? only yield null.
    this.prefs = AppPreferences(getContext()!!)
    this.recyclerView = v.findViewById<View>(R.id.recyclerview) as RecyclerView?
    this.empty_view = v.findViewById<View>(R.id.empty_recyclerView) as RelativeLayout
    this.date_range = v.findViewById<View>(R.id.date_range) as Button?
    val cardDatepicker = v.findViewById<View>(R.id.cardDatepicker) as LinearLayout?
    this.move_back = v.findViewById<View>(R.id.move_back) as ImageButton?
    this.move_forward = v.findViewById<View>(R.id.move_forward) as ImageButton
    this.display_mode = v.findViewById<View>(R.id.display_mode) as ImageButton
    this.date_range_display = v.findViewById<View>(R.id.date_range_display) as TextView?
    this.coordinatorLayout = v.findViewById<View>(R.id.coordinator_layout) as FrameLayout
    this.progressIn = v.findViewById<View>(R.id.progressIn) as ProgressBar

    val recyclerView = this.recyclerView!!
    recyclerView.setHasFixedSize(true)
    recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
    // The adapter starts with an empty list and the current field dates. loadTransactions replaces
    // both later.
    adapter = TransactionsAdapter(ArrayList(), getContext(), startDate, endDate)
    recyclerView.setAdapter(adapter)
    val MARGIN_BOTTOM = resources.getDimension(R.dimen.bottom_offset_dp).toInt()
    recyclerView.addItemDecoration(SpaceItemDecoration(MARGIN_BOTTOM))
    val createTransactionCallback = TransactionDragCallback(this@TransactionsFragment)
    // One SwipeTouchHelper serves as the touch listener and supplies the scroll listener, and it
    // is also passed to TransactionScrollCallback, so the swipe, scroll and item-touch handling
    // share one object.
    val rClicker = SwipeTouchHelper(BudgetItem(recyclerView), createTransactionCallback)
    recyclerView.setOnTouchListener(rClicker)
    recyclerView.addOnScrollListener(rClicker.getScrollListener() as RecyclerView.OnScrollListener)
    val listener = TransactionScrollCallback(this, rClicker)

    recyclerView.addOnItemTouchListener(ItemTouchListener(getContext(), listener))

    // Each button gets a ViewClickListener with this fragment and its own index from 0 to 3.
    this.date_range!!.setOnClickListener(ViewClickListener(0, this))
    this.display_mode!!.setOnClickListener(ViewClickListener(1, this))
    this.move_back!!.setOnClickListener(ViewClickListener(2, this))
    this.move_forward!!.setOnClickListener(ViewClickListener(3, this))
  }

  override fun X() {
    super.X()
  }

  /**
   * Sets the screen title, then rebuilds the list from the saved settings on each call.
   */
  override fun l0() {
    super.l0()

    screenCallback.setTitle(getString(R.string.txn_anal_title), false)

    // reload transactions data
    reloadTransactions()
  }

  override fun getScreenName(): String {
    return "TransactionsFragment"
  }

  /**
   * Only action_print is handled here; every other item returns false.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {

      R.id.action_print -> {
        // Without the permission, a request with code 13 is made and no export starts. Otherwise
        // filePermissionRequest is assigned here before the CSV export action is requested.
        if (!PermissionUtils.isPermissionGranted(prefs)) {

          PermissionUtils.requestPermission(n(),
                                  getContext(),
                                  13)

        } else {
          filePermissionRequest = FilePermissionRequest(getContext()!!, appActivity,
             PrintListener(this)
          )
          (filePermissionRequest as FilePermissionRequest).requestAction(FilePermissionRequest.FileAction.EXPORT_CSV_FILE)
        }
        return true
      }
      else -> return false
    }
  }

  // Handles the result from the file picker, which returns the Uri of the selected file.
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    // Results 800 and 801 only trigger a reload when RESULT_OK; other outcomes leave the list as
    // it is.
    if (resultCode == Activity.RESULT_OK && requestCode == 800) {
      reloadTransactions()

    }
    if (resultCode == Activity.RESULT_OK && requestCode == 801) {
      reloadTransactions()
    }
    if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        val uri = data.data
        logger.log("Url selected: " + uri)
        // A null Uri throws here, before any event is logged or the task is started.
        uri!!
        FormatUtils.logEvent("action_gen_csv", 330, getContext())
        setProgressVisible(true)
        val task = CsvExportTask(getContext(), uri, ExportTaskListener(this))
        // The export uses the adapter's current rows, headings and category groups included, and
        // the text of the date range button as its range label.
        task.execute(
                CsvExporter().buildExport(
                    adapter!!.transactions,
                    requireContext(),
                    date_range!!.text.toString())
        )
      } else {
        logger.error("Something when wrong while selecting the Uri")
      }
    }
  }

  /**
   * This method relies on filePermissionRequest having been assigned in onOptionsItemSelected
   * before the permission result comes in.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    Log.v("PERMISSION_LOG", "onRequestPermissionsResult / ToolsFragment")
    val action = FilePermissionRequest.FileAction.fromRequestCode(requestCode)
    var accepted = true
    // The first denied permission stops the loop. An empty result array leaves accepted true, so
    // the file action is performed.
    for (i in grantResults.indices) {
      if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
        accepted = false
        Log.w("TransactionsAnalyticAct", "User denied " + permissions[i]
                + " permission to perform file action: " + action)
        break
      }
    }
    if (accepted) {
      filePermissionRequest.performAction(action)
    } else {
      Toast.makeText(getContext(),
                     getString(R.string.error_access),
                     Toast.LENGTH_LONG)
              .show()
    }

  }

  /**
   * The formatted range goes to date_range_display and the short range name goes to the date_range
   * button. A type outside 0 to 7 uses the custom label.
   */
  fun updateDateRangeLabel(startDate: Long, endDate: Long, dateRangeType: Int) {
    var listDate = FormatUtils.formatDateRange(startDate, endDate, getContext())
    this.date_range_display!!.text = listDate

    var label: Int

    when (dateRangeType) {
      0 -> label = R.string.daily_today
      1 -> label = R.string.daily_yesterday
      2 -> label = R.string.weekly_range_last7
      3 -> label = R.string.weekly_range_current
      4 -> label = R.string.weekly_range_last
      5 -> label = R.string.monthly_range_last30
      6 -> label = R.string.monthly_range_current
      7 -> label = R.string.monthly_range_last
      8 -> label = R.string.custom_start_end_date
      else -> label = R.string.custom_start_end_date
    }
    listDate = getString(label)
    val str = listDate
    // trim leading and trailing whitespace
    var i = 0
    var i2 = str.length - 1
    var replace = false
    while (i <= i2) {
      val c = (if (!replace) str[i] else str[i2]) <= ' '

      if (!replace) {
        if (!c) {
          replace = true
        } else {
          i++
        }
      } else {
        if (!c) {
          break
        }
        i2--
      }
    }
    // An empty or all-whitespace string leaves i past i2, so subSequence(i, i + 0) sets the text
    // to an empty string.
    this.date_range!!.text = str.subSequence(i, i2 + 1).toString()
  }

  companion object {
    const val DEFAULT_INDEX = 0
  }
}
