/*
 * Shows the user's accounts in a RecyclerView whose first row is a total header from TotalAdapter,
 * followed by one row per account from AccountAdapter, both joined by a ConcatAdapter.
 * onCreateView binds the views and parses the sort options, and onViewCreated builds the adapters,
 * the swipe and tap listeners and starts loadAccounts. loadAccounts runs an AccountListTask with a
 * FragmentHolder for this fragment and shows the progress bar, which setProgressVisible later
 * hides. updateSummary writes a signed sum of account reserves into the header, and exportAccounts
 * turns the accounts list into JSON rows for CsvExportTask and shares the file when it finishes.
 */
package app.accounts

import app.access.AccessChecker
import app.format.AmountFormatter
import android.app.backup.BackupManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accountlist.AccountListTask
import app.backup2.Account2
import app.backup2.NamedId
import app.export.CsvExportTask
import app.navigation.BaseFragment
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.common.ui.SpaceItemDecoration
import app.format.DateFormatter
import app.serialization.parseIdNamePairs
import com.welrotor.diamondcoming.isavemoney.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.ui.core.PreferenceReader
import share.FileShare
import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import swipe.BudgetItem
import ui.list.AccountAdapter
import ui.list.TotalAdapter
import java.util.Locale

class AccountFragment : BaseFragment() {
    lateinit var mFragmentView: View
    var recyclerView: RecyclerView? = null
    var headerLayout: LinearLayout? = null
    var accountAdapter: AccountAdapter? = null
    var summaryAdapter: TotalAdapter? = null
    var emptyLayout: LinearLayout? = null
    lateinit var mButton: ImageButton
    var snackbarAnchor: FrameLayout? = null
    var progressBar: ProgressBar? = null

    /**
     * Parsed from the sort_account_options array in onCreateView; loadAccounts passes it to the
     * task with !!, so calling loadAccounts before onCreateView throws.
     */
    var sortOptions: ArrayList<NamedId>? = null
    /**
     * exportAccounts reads this with !!, so an export while it is still null throws
     * NullPointerException.
     */
    var accounts: ArrayList<Account2>? = null
    override fun getTitleText(): String {
        return "Account"
    }

    /** What AccountListTask reports back to: the list it fills. */
    class FragmentHolder(val fragment: AccountFragment)

    /**
     * Needs accountAdapter and summaryAdapter set, which onViewCreated does; both are dereferenced
     * with !!.
     */
    fun updateSummary() {
        val adapter = accountAdapter!!
        val accountList = adapter.items
        var countChecked = 0
        for (account in accountList) {
            // A row counts as checked only when it has a positive id and its position is 1; rows
            // with id 0 or below are never counted or summed.
            if (account.id > 0 && account.position == 1) {
                countChecked += 1
            }
        }
        Log.v("countChecked", "Count: $countChecked")
        var total = 0.0
        /**
         * Only a partial selection narrows the sum; with nothing checked, or every row checked,
         * all positive-id rows are summed. Example: reserves 100 (type 1, checked), 40 (type 2,
         * checked), 30 (unchecked) give 100 - 40 = 60; with none checked the sum is 100 - 40 + 30
         * = 90.
         */
        if (countChecked < accountList.size && countChecked > 0) {
            for (account in accountList) {
                if (account.id > 0 && account.position == 1) {
                    // Type 2 accounts subtract their reserve and every other type adds it.
                    total += (if (account.type == 2) -1 else 1) * account.reserve
                }
            }
        } else {
            for (account in accountList) {
                if (account.id > 0) {
                    total += (if (account.type == 2) -1 else 1) * account.reserve
                }
            }
        }
        val summary = summaryAdapter!!
        summary.total = total
        /**
         * A full notifyDataSetChanged redraws the header row with the new total.
         */
        summary.notifyDataSetChanged()
    }

    fun exportAccounts(uri: Uri, filePath: String) {
        // Runs when CsvExportTask reports it is done; the progress bar is hidden before the detach
        // check, so it goes away even when no share follows.
        val exportDoneListener = CsvExportTask.ExportDoneListener {
            setProgressVisible(false)
            // Skip the share if the fragment was detached while the export ran.
            if (context == null || activity == null) return@ExportDoneListener
            FileShare.shareFile(
                context,
                activity,
                filePath,
                FileShare.getFileExtension(filePath)
            )
        }
        // Built from the nullable context property, before requireContext below would throw on a
        // detached fragment.
        val task = CsvExportTask(context, uri, exportDoneListener)
        //Setup headers
        val headerColumn = getString(R.string.account)
        //Load accounts
        val accountList = accounts!!
        val context = requireContext()
        val prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        //Format amounts
        var currency = PreferenceReader.readLocale(prefs, context, "currency")!!
        // Any locale code of this list is treated as en_IN for formatting; only a whole entry
        // matches.
        if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .lowercase(Locale.getDefault()).contains("," + currency.lowercase(Locale.getDefault()) + ",")
        ) currency = "en_IN"
        // Amounts are formatted with this locale, so every listed Indian locale formats the same
        // way as en_IN.
        val currencyLocale = CurrencyUtils.toLocale(currency)

        //Create export data
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        try {
            //Add headers
            var titleArray = JSONArray()
            // The first row holds only the title in its first cell, padded with five empty cells
            // to six columns.
            titleArray.put(headerColumn)
            titleArray.put("")
            titleArray.put("")
            titleArray.put("")
            titleArray.put("")
            titleArray.put("")
            jsonArray.put(titleArray)

            //Add header columns
            titleArray = JSONArray()
            // The column row has four cells, while each record row below has five: name, balance,
            // two empty cells and the insert date.
            titleArray.put(context.getString(R.string.account_name))
            titleArray.put(context.getString(R.string.initial_balance))
            titleArray.put("")
            titleArray.put(context.getString(R.string.currency))
            jsonArray.put(titleArray)

            //Add records
            for (account in accountList) {
                //Skip import account
                if (account.id.toInt() == -3) continue
                titleArray = JSONArray()
                titleArray.put(account.name)
                titleArray.put(
                    AmountFormatter.format(
                        account.balance,
                        currencyLocale,
                        prefs.getBoolean("pref_display_decimal", true)
                    )
                )
                titleArray.put("")
                titleArray.put("")
                titleArray.put(
                    DateFormatter.formatDate(
                        account.insertDate * 1000L,
                        prefs.getString("date_format", context.resources.getString(R.string.def_date_format))
                    )
                )
                jsonArray.put(titleArray)
            }

            // All rows go under the single "data" key of the object handed to the task.
            jsonObject.put("data", jsonArray)
        } catch (_: JSONException) {
        }

        // Runs even when a JSONException was caught above, in which case the object may lack the
        // "data" key.
        task.execute(jsonObject)
    }

    /**
     * Called from onViewCreated and again from onResume, so a newly created view starts two loads;
     * the progress bar stays visible until something calls setProgressVisible(false).
     */
    fun loadAccounts() {
        setProgressVisible(true)
        val context = requireContext()
        val task = AccountListTask()
        task.context = context
        task.preferences = AppPreferences(context)
        task.accounts = sortOptions!!
        task.owner = FragmentHolder(this)
        task.execute()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only looks up views and parses data here; adapters and listeners are attached later in
     * onViewCreated, which runs after this returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        themeSettings = AppPreferences(context)
        mFragmentView = inflater.inflate(R.layout.fragment_accounts, container, false)

        recyclerView = mFragmentView.findViewById(R.id.recyclerView)
        headerLayout = mFragmentView.findViewById(R.id.header)
        emptyLayout = mFragmentView.findViewById(R.id.emptyLayout)
        mButton = mFragmentView.findViewById(R.id.addButton)
        snackbarAnchor = mFragmentView.findViewById(R.id.addAnchor)
        progressBar = mFragmentView.findViewById(R.id.progressBar)
        sortOptions = parseIdNamePairs(resources.getStringArray(R.array.sort_account_options))

        updateIcon()
        // The add button's background comes from updateIcon, so that call must come first.
        mButton.background = icon

        // Results posted under the "sort" key are handled by AccountSortResultListener while this
        // fragment's lifecycle is active.
        parentFragmentManager.setFragmentResultListener("sort", this, AccountSortResultListener(this))

        return mFragmentView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.addTrans) {
            // Opens a new transfer (the host's request 90). Without access, the purchase screen
            // opens and no transfer form. The item counts as handled either way.
            if (!AccessChecker.isAllowed()) AccessChecker.showDialog(activity, "AccountFragment")
            else {
                with(
                    requireActivity() as PermissionActivity
                ) { runWithStoragePermission { backHandler.onFragmentResult(90, Bundle()) } }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        //update accounts
        loadAccounts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        backHandler.setActionBarTitle(getString(R.string.account), false)
        backHandler.onPermissionsResult(IntArray(0))
        themeSettings =
            AppPreferences(context)
        //Currency expression
        val currency = CurrencyUtils.toLocale(themeSettings.currency)

        //Set account adapter
        val accountList = ArrayList<Account2>()
        // Reads the field set in onCreateView; a layout without R.id.recyclerView would throw
        // here.
        val recyclerView = this.recyclerView!!
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Starts with an empty list; the rows appear only once loadAccounts delivers data.
        var localAdapter: AccountAdapter? = AccountAdapter()
        localAdapter?.context = context
        localAdapter?.items = accountList
        //Types
        val types = parseIdNamePairs(context!!.resources.getStringArray(R.array.sort_account_options))
        localAdapter?.iconIds = intArrayOf(
            R.drawable.ic_file_upload,
            R.drawable.account_balance_wallet_option,
            R.drawable.wallet,
            R.drawable.credit_card_option,
            R.drawable.currency_option,
            R.drawable.trending_up,
            R.drawable.mdi_sack,
            R.drawable.account_balance_option,
            R.drawable.card_giftcard
        )
        val preferences = context!!.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val prefsEditor = preferences.edit()

        BackupManager(context)
        accountAdapter = localAdapter

        //Add header
        val totalAdapter = TotalAdapter()
        totalAdapter.context = context
        summaryAdapter = totalAdapter
        val adapters: Array<RecyclerView.Adapter<out RecyclerView.ViewHolder>> =
            arrayOf(totalAdapter, localAdapter!!)
        // The total adapter comes first, so adapter position 0 is the header and account i sits at
        // position i + 1; AccountSwipeHandler subtracts 1 for this reason and refuses swipes at
        // position 0.
        recyclerView.setAdapter(ConcatAdapter(*adapters))

        //Set spacing
        val itemSpacing = resources.getDimension(R.dimen.list_item_spacing).toInt()
        recyclerView.addItemDecoration(SpaceItemDecoration(itemSpacing))

        //Use swipe detector
        val iSwipeDetector: BudgetItem
        // The same touch helper serves as the touch listener and supplies a scroll listener, so it
        // receives both touch and scroll events from the list.
        iSwipeDetector = BudgetItem(recyclerView)
        val swipeHandler = AccountSwipeHandler(this)
        val swipeTouchHandler = SwipeTouchHelper(iSwipeDetector, swipeHandler)
        recyclerView.setOnTouchListener(swipeTouchHandler)
        recyclerView.addOnScrollListener(swipeTouchHandler.getScrollListener() as RecyclerView.OnScrollListener)

        // Row taps go through ItemTouchListener to AccountRowTapListener, separately from the
        // swipe handling above.
        val clickListener = AccountRowTapListener(this)
        val detector = ItemTouchListener(
            activity, clickListener
        )
        recyclerView.addOnItemTouchListener(detector)
        loadAccounts()
        // Set last, after the adapters exist, so the add action cannot run against unset adapter
        // fields.
        mButton.setOnClickListener(AccountAddAction(this))
    }

    fun setProgressVisible(visible: Boolean) {
        // Does nothing if the view was never created; GONE removes the bar from the layout and
        // leaves no empty space.
        if (progressBar != null) progressBar!!.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
