/*
 * Loads all accounts in the background, fills each one's balance fields from an AccountLedger and
 * sums a signed grand total into the shared total field. It may also prepend one placeholder row
 * with a negative id. On the main thread, processAccounts sets that placeholder aside, optionally
 * inserts type header rows, sorts by the stored options, puts the placeholder back on top and
 * binds the rows and total to the fragment. context, preferences and owner must be set before
 * execute, since each is dereferenced with !!.
 */
package app.accountlist

import app.serialization.typeName
import android.content.Context
import android.os.AsyncTask
import android.view.View
import app.accounts.AccountFragment
import app.accounts.TransactionComparator
import app.accounts.TransactionComparator2
import app.backup2.Account2
import app.backup2.NamedId
import app.db.AccountDao
import app.ledger.AccountLedger
import app.settings.AppPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class AccountListTask : AsyncTask<Void, Void, ArrayList<Account2>>() {

    var context: Context? = null
    var preferences: AppPreferences? = null
    var accounts: ArrayList<NamedId>? = null

    /**
     * Written only in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work has finished.
     */
    var total = 0.0

    var owner: AccountFragment.FragmentHolder? = null

    override fun doInBackground(vararg params: Void?): ArrayList<Account2> {

        total = 0.0

        val ctx = context!!

        // ---------- Load accounts and compute running balance ----------
        @Suppress("UNCHECKED_CAST")
        val list = AccountDao(ctx).listAccounts() as ArrayList<Account2>

        var balanceChanged = false

        if (list.isNotEmpty()) {
            for (account in list) {

                AccountLedger().apply {
                    // Reset values
                    clearedBalance = 0.0
                    clearedInflow = 0.0
                    clearedOutflow = 0.0
                    // Copy properties
                    context = ctx
                    accounts = this@AccountListTask.accounts
                    prefs = AppPreferences(ctx)
                    this.account = account
                    title = typeName(account.type, accounts) + " / " + account.name

                    // Load list of transactions
                    loadEntries()

                    // ---------- Update summary for the account ----------
                    var total1 = 0.0
                    // Stores a running sum of entry budgets as each entry's progress; for example,
                    // budgets 10, 5 and -3 give progress 10, 15 and 12.
                    for (i in entries.indices) {
                        total1 += entries[i].budget
                        entries[i].progress = total1
                    }

                    val openingBalance = account!!.balance
                    val totalIncome = incomeTotal
                    val totalExpense = expenseTotal

                    // A plain sum with no sign applied, so the ledger decides the sign of
                    // expenseTotal; for example, 100 + 50 + 20 = 170.
                    val averageBalance = openingBalance + totalIncome + totalExpense

                    account.averageBalance = averageBalance
                    account.maxBalance = totalExpense
                    account.minBalance = totalIncome
                    account.reserve = averageBalance

                    // Accounts of type 2 count against the total
                    this@AccountListTask.total += averageBalance * (if (account.type == 2) -1 else +1)

                    // With the signed total above, a type 0 account at 170 and a type 2 account at
                    // 40 leave total at 130.
                    if (account.type == 2) {
                        balanceChanged = true
                    }
                }

            }
        }

        // ---------- Add start announcement ----------
        // if has credit accounts
        val preferences = preferences!!
        // At most one placeholder is added. Id -1 is used when a type 2 account exists and
        // pref_announcement_set is false; otherwise id -2 is used when any account exists and
        // pref_learned_swipe_account is false.
        if (balanceChanged && !preferences.preferences.getBoolean("pref_announcement_set", false)) {
            val header = Account2()
            header.id = -1
            list.add(0, header)
        }
        else if (list.size > 0 && !preferences.preferences.getBoolean("pref_learned_swipe_account", false)) {
            val header = Account2()
            header.id = -2
            list.add(0, header)
        }

        return list

    }

    override fun onPostExecute(result: ArrayList<Account2>) {
        super.onPostExecute(result)

        processAccounts(owner!!, total, result)
    }

    private fun processAccounts(ownerHolder: AccountFragment.FragmentHolder, total: Double, result: ArrayList<Account2>) {
        val owner = ownerHolder.fragment
        // Hide progress
        owner.setProgressVisible(false)
        // Items to display
        val arr = ArrayList<Account2>()
        // Extract the first entry, if it is a placeholder (negative id)
        var first: Account2? = null
        // The placeholder is pulled out so that grouping and sorting cannot move it. result then
        // holds only real accounts, which the empty check below relies on.
        if (result.size > 0 && result[0].id < 0) {
            first = result[0]
            result.removeAt(0)
        }
        // Read sort options
        var order: Int
        // If sort_order is missing, order becomes 0 while sortOn stays 0 and groupAccount stays
        // true. If sort_on or group_account is missing, the values read before it are kept.
        var groupAccount = true
        var sortOn = 0
        try {
            val prefs = JSONObject(AppPreferences.defaultSortOptionsJson())
            order = prefs.getInt("sort_order")
            try {
                sortOn = prefs.getInt("sort_on")
                groupAccount = prefs.getBoolean("group_account")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            order = 0
            e.printStackTrace()
        }

        if (groupAccount) {
            // group by type
            var type = -10 // sentinel so the first account always starts a group
            // A header with id -3 starts whenever an account's type differs from the previous
            // one's. Accounts of one type share a header only if this sort leaves them next to
            // each other.
            Collections.sort(result, TransactionComparator(0, true))

            for (r in result) {
                val ttype = r.type
                if (type != ttype) {
                    // group header
                    val ac2 = Account2()
                    ac2.id = -3
                    ac2.name = typeName(r.type, owner.sortOptions)
                    ac2.type = r.type
                    // Seeds the header total with the first account, and later accounts of that
                    // type add to it; for example, 30 then 20 give the header 50.
                    ac2.averageBalance = r.averageBalance
                    arr.add(ac2)
                    type = ttype
                } else {
                    // Updates every id -3 header of this type, including an earlier one if the
                    // type appeared in a separate run.
                    for (header in arr) {
                        if (header.type == type && header.id == (-3).toLong()) {
                            header.averageBalance += r.averageBalance
                        }
                    }
                }
                arr.add(r)
            }

        } else {
            arr.addAll(result)
        }

        // Sort
        when (sortOn) {
            0 -> {
                Collections.sort(arr, TransactionComparator(order, groupAccount))
            }
            1 -> {
                Collections.sort(arr, TransactionComparator2(order, groupAccount))
            }
            else -> {}
        }

        // Append announcement
        if (first != null) {
            if (arr.size > 0) arr.add(0, first)
            else arr.add(first)
        }
        // Bind data
        owner.accounts = arr
        owner.accountAdapter!!.items = owner.accounts
        owner.accountAdapter!!.notifyDataSetChanged()
        // Show empty if needed
        if (result.size > 0) {
            owner.headerLayout!!.visibility = View.VISIBLE
            owner.emptyLayout!!.visibility = View.GONE
        } else {
            owner.headerLayout!!.visibility = View.GONE
            owner.emptyLayout!!.visibility = View.VISIBLE
        }
        // Set total
        owner.summaryAdapter!!.total = total
        owner.summaryAdapter!!.notifyDataSetChanged()
    }


}
