package app.trash

import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import swipe.BudgetItem
import app.storage.DatabaseProvider
import app.backup.PendingSyncDao
import app.backup2.Account2
import app.backup2.Contact
import app.backup2.SavingGoal
import app.backup2.Snapshot
import app.db.AccountDao
import app.db.PayeeMapper
import app.db.PayerDao
import app.db.SaveMoneyDbHelper
import app.navigation.BaseFragment
import app.settings.AppPreferences
import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import app.adapters.TrashAdapter

class TrashFragment : BaseFragment() {
    var rootView: View? = null
    var recyclerView: RecyclerView? = null
    var adapter: TrashAdapter? = null
    var emptyView: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var preferences: AppPreferences? = null
    var hintView: LinearLayout? = null
    var closeButton: ImageView? = null

    override fun getTitleText(): String {
        return "LabelsFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        actionBarController.updateActionBar(getString(R.string.trash), false)
        actionBarController.setMenuIds(intArrayOf())
        val list: RecyclerView = recyclerView!!
        val initialItems: ArrayList<Snapshot> = ArrayList<Snapshot>()
        list.setHasFixedSize(true)
        list.layoutManager = LinearLayoutManager(activity)
        val mContext: Context = context!!
        val adapter = TrashAdapter()
        adapter.context = mContext
        adapter.items = initialItems
        adapter.preferences = AppPreferences(mContext)
        val resources = mContext.resources
        resources.getStringArray(R.array.top_row_array)
        this@TrashFragment.adapter = adapter
        list.adapter = adapter
        val budgetItem: BudgetItem = BudgetItem(list)
        val swipeListener: SwipeTouchHelper<BudgetItem> =
            SwipeTouchHelper(budgetItem, TrashItemCallback(this))
        list.setOnTouchListener(swipeListener)
        val scrollListener: RecyclerView.OnScrollListener = swipeListener.getScrollListener() as RecyclerView.OnScrollListener
        list.addOnScrollListener(scrollListener)
        val touchListener = TrashTouchListener(this, swipeListener)
        val hostActivity: FragmentActivity? = activity
        list.addOnItemTouchListener(ItemTouchListener(hostActivity, touchListener))
        reloadItems()
        // reloadItems has already filled the adapter, so this decides the hint from the real item
        // count.
        if (adapter.items.size > 0 && !preferences!!.sharedPreferences.getBoolean("pref_delete_trash", false)) {
            hintView!!.visibility = View.VISIBLE
            // Dismissing the hint stores the flag so it is never shown again, and the backup
            // service is told the preference changed.
            closeButton!!.setOnClickListener {
                hintView!!.visibility = View.GONE
                val appPreferences: AppPreferences = preferences!!
                val editor: SharedPreferences.Editor = appPreferences.editor
                editor.putBoolean("pref_delete_trash", true)
                editor.commit()
                appPreferences.backupManager.dataChanged()
            }
        } else {
            hintView!!.visibility = View.GONE
        }
    }

    override fun onSaveState(outState: Bundle) {
        // Action 137 triggers a reload; any other action value leaves the list as it is.
        if (outState.getInt("action") == 137) {
            this.reloadItems()
        }
    }

    /**
     * Rebuilds the trash list: purges old trash rows, then gathers trash rows plus inactive
     * accounts, payees and payers, and updates the visibility of the list, empty view and hint.
     */
    fun reloadItems() {
        val fragmentContext: Context = context!!
        val columns = arrayOf("_id", "content", "type", "active", "insert_date", "last_update", "token")
        val backupManager = BackupManager(fragmentContext)
        var database: SQLiteDatabase = DatabaseProvider.getDatabase(fragmentContext)
        // The trash table is created on demand; the query only checks sqlite_master so the CREATE
        // runs when the table is absent.
        val cursor: Cursor? =
            database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'trash'", null)
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close()
        } else {
            if (cursor != null) cursor.close()
            database.execSQL("CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )")
        }
        val accountDao: AccountDao
        accountDao = AccountDao(fragmentContext)
        val payeeMapper: PayeeMapper
        payeeMapper = PayeeMapper(fragmentContext)
        val payerDao: PayerDao
        payerDao = PayerDao(fragmentContext)
        database = DatabaseProvider.getDatabase(fragmentContext)

        // Purge trash entries older than one week
        val cutoffArgs: Array<String?> = arrayOfNulls(1)
        val calendar: Calendar
        calendar = Calendar.getInstance()
        // The cutoff is seven calendar days before now; rows stamped exactly at the cutoff are
        // removed too, since the comparison is <=.
        calendar.add(Calendar.DAY_OF_MONTH, -7)
        // insert_date is stored in seconds, so the cutoff is converted from milliseconds, e.g.
        // 1700000000123 ms becomes "1700000000".
        cutoffArgs[0] = java.lang.String.valueOf(calendar.getTimeInMillis() / 1000L)
        database.delete("trash", "insert_date <= ?", cutoffArgs)
        if (database.isOpen) {
            database.close()
        }
        // The purge changes stored data, so the backup service is told even when no row matched.
        backupManager.dataChanged()

        var sqLiteDatabase: SQLiteDatabase
        sqLiteDatabase = SaveMoneyDbHelper(fragmentContext).readableDatabase

        val items = ArrayList<Snapshot>()
        var rows: Cursor = sqLiteDatabase.query(
            "trash",
            columns,
            "active IN (?, ?) ",
            arrayOf("1", "9"),
            null,
            null,
            "insert_date DESC"
        )
        var snapshot: Snapshot
        // moveToFirst reads the first row and the loop then reads the rest; an empty cursor adds
        // nothing.
        if (rows.moveToFirst()) {
            snapshot = PendingSyncDao.cursorToSnapshot(rows)
            items.add(snapshot)
        }
        while (rows.moveToNext()) {
            snapshot = PendingSyncDao.cursorToSnapshot(rows)
            items.add(snapshot)
        }
        rows.close()
        if (sqLiteDatabase.isOpen) {
            sqLiteDatabase.close()
        }

        // Inactive accounts are listed in the trash as kind 4
        sqLiteDatabase = SaveMoneyDbHelper(accountDao.context).readableDatabase
        val accountArray = ArrayList<Account2>()
        rows = sqLiteDatabase.query("accounts", accountDao.columns, "active = ? ", arrayOf("0"), null,
            null, "name ASC")
        var account: Account2
        if (rows.moveToFirst()) {
            account = AccountDao.cursorToAccount(rows)
            // A missing or empty token is replaced and written back, so every listed account
            // leaves here with a token.
            if (account.token == null || "" == account.token) {
                account.token = AccountDao.newToken()
                accountDao.updateAccountToken(account)
            }
            accountArray.add(account)
        }
        while (rows.moveToNext()) {
            account = AccountDao.cursorToAccount(rows)
            if (account.token == null || "" == account.token) {
                account.token = AccountDao.newToken()
                accountDao.updateAccountToken(account)
            }
            accountArray.add(account)
        }
        rows.close()
        if (sqLiteDatabase.isOpen) {
            sqLiteDatabase.close()
        }
        // Accounts are appended after the trash rows, so trash entries come first (newest first),
        // then accounts, payees and payers each sorted by name.
        for (accountItem in accountArray) {
            val entry = Snapshot()
            entry.id = accountItem.id
            entry.path = accountItem.name
            entry.kind = 4
            // The size field carries the last update value, not a byte count.
            entry.size = accountItem.lastUpdate
            items.add(entry)
        }

        // Inactive payees are listed in the trash as kind 5
        sqLiteDatabase = SaveMoneyDbHelper(payeeMapper.context).readableDatabase
        val contactArray = ArrayList<Contact>()
        rows = sqLiteDatabase.query("payees", payeeMapper.columns, "active = ? ", arrayOf("0"), null,
            null, "name ASC")
        var contact: Contact
        if (rows.moveToFirst()) {
            contact = PayeeMapper.cursorToPayee(rows)
            // As with accounts, payees without a token get one and are saved before being listed.
            if (contact.token == null || "" == contact.token) {
                contact.token = PayeeMapper.newToken()
                payeeMapper.updatePayee(contact)
            }
            contactArray.add(contact)
        }
        while (rows.moveToNext()) {
            contact = PayeeMapper.cursorToPayee(rows)
            if (contact.token == null || "" == contact.token) {
                contact.token = PayeeMapper.newToken()
                payeeMapper.updatePayee(contact)
            }
            contactArray.add(contact)
        }
        rows.close()
        if (sqLiteDatabase.isOpen) {
            sqLiteDatabase.close()
        }
        for (contactItem in contactArray) {
            val entry = Snapshot()
            entry.id = contactItem.id
            entry.path = contactItem.name
            entry.kind = 5
            entry.size = contactItem.lastUpdate
            items.add(entry)
        }

        // Inactive payers are listed in the trash as kind 6
        sqLiteDatabase = SaveMoneyDbHelper(payerDao.context).readableDatabase
        val payerArray = ArrayList<SavingGoal>()
        rows = sqLiteDatabase.query(
            "payers",
            payerDao.columns,
            "active = ? ",
            arrayOf("0"),
            null,
            null,
            "name ASC"
        )
        var payer: SavingGoal
        if (rows.moveToFirst()) {
            payer = PayerDao.cursorToPayer(rows)
            // As with accounts, payers without a token get one and are saved before being listed.
            if (payer.token == null || "" == payer.token) {
                payer.token = PayerDao.newToken()
                payerDao.updatePayerToken(payer)
            }
            payerArray.add(payer)
        }
        while (rows.moveToNext()) {
            payer = PayerDao.cursorToPayer(rows)
            if (payer.token == null || "" == payer.token) {
                payer.token = PayerDao.newToken()
                payerDao.updatePayerToken(payer)
            }
            payerArray.add(payer)
        }
        rows.close()
        if (sqLiteDatabase.isOpen) {
            sqLiteDatabase.close()
        }
        for (payerItem in payerArray) {
            val entry = Snapshot()
            // Payers use savingId as their id, which the swipe handler later deletes by from the
            // payers table.
            entry.id = payerItem.savingId
            entry.path = payerItem.name
            entry.kind = 6
            entry.size = payerItem.lastUpdate
            items.add(entry)
        }

        val adapter: TrashAdapter = this.adapter!!
        adapter.items = items
        adapter.notifyDataSetChanged()
        // The hint stays hidden once pref_delete_trash is true; an empty list always hides both
        // the hint and the list.
        if (this.adapter!!.items.size > 0) {
            if (!this.preferences!!.sharedPreferences.getBoolean("pref_delete_trash", false)) {
                hintView!!.visibility = View.VISIBLE
            }
            recyclerView!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE
        } else {
            emptyView!!.visibility = View.VISIBLE
            hintView!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This string array is read but its result is not kept.
        val resources = context!!.resources
        resources.getStringArray(R.array.top_row_array)
        this.preferences = AppPreferences(context)
        this.rootView = inflater.inflate(R.layout.fragment_trash, container, false)
        this.recyclerView = rootView!!.findViewById<RecyclerView>(R.id.fragment_list_recycler_view)
        this.emptyView = rootView!!.findViewById<LinearLayout>(R.id.empty_view)
        this.progressBar = rootView!!.findViewById<ProgressBar>(R.id.progress_bar)
        this.hintView = rootView!!.findViewById<LinearLayout>(R.id.hint)
        this.closeButton = rootView!!.findViewById<ImageView>(R.id.close_btn)
        return rootView
    }
}
