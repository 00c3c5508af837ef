package app.budget.ui

import analytics.PremiumAnalytics
import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.preference.Preference
import camera.CaptureController
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.zipoapps.premiumhelper.ui.preferences.PremiumPreference
import app.db.BudgetSectionDao
import executors.ExecutorProvider
import java.util.concurrent.atomic.AtomicReference
import model.BudgetSection
import storage.DatabaseProvider
import swipe.ItemClickListener
import swipe.SwipeHelper
import tasks.CompleterTask
import app.util.ValueUtils
import yads.af_2
import yads.kb0
import yads.mf1
import yads.pn0
import yads.ye_2

/**
 * One shared callback object whose meaning depends on which interface method is called; first and
 * second are cast differently in each method, so only the method that matches how the instance was
 * built may be invoked.
 */
class CallbackDispatcher(val first: Any?, val second: Any?) : ItemClickListener, com.applovin.impl.d_2.b_2,
    Preference.OnPreferenceClickListener, mf1, CallbackToFutureAdapter.Resolver<Any> {
    override fun a(activity: Activity) {
        com.applovin.impl.q_2.b(
            first as com.applovin.impl.n_2,
            second as com.applovin.impl.sdk.k_2,
            activity as MaxDebuggerAdUnitDetailActivity
        )
    }

    /**
     * Runs the completer task on a background executor and returns the label that
     * CallbackToFutureAdapter uses to describe the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any {
        val handler = first as CaptureController.ScreenFlashHandler
        ExecutorProvider.executor().execute(CompleterTask(handler, second as AtomicReference<*>, completer, 4))
        return "OnScreenFlashStart"
    }

    /**
     * Returns false only when the preference is not locked and has no click listener, so the click
     * falls through to default handling; a locked preference always reports the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        var processed = true

        val premiumPreference = first as PremiumPreference
        if (!premiumPreference.B()) {
            val preferenceClickListener = premiumPreference.Q
            if (preferenceClickListener != null) {
                preferenceClickListener.handleClick(preference)
            } else {
                processed = false
            }
        } else {
            val context = second as Context?
            if (context is Activity) {
                com.zipoapps.premiumhelper.e_2.L.a().H.b(
                    context,
                    "${PremiumAnalytics.Source.PREFERENCE}_${premiumPreference.l}"
                )
            }
        }

        return processed
    }

    override fun invoke(p1: Any?) {
        kb0.a(first as ye_2, second as pn0, p1 as af_2)
    }

    /**
     * Adapter position 0 is the summary row, so list rows start at 1; positions above the list
     * size are ignored.
     */
    override fun onItemClick(i: Int, root: View): Unit {
        if (i > 0) {
            val outer = first as TransactionsFragment
            val listSize = outer.listAdapter!!.items.size

            if (i <= listSize) {
                outer.summaryAdapter!!
                // shift 1 since summary item in the beginning
                Log.v("PositionIn", "Position $i, shift 1")
                // Converts adapter position to list index, e.g. position 3 gives list index 2.
                val rowId = i - 1
                val viewId = root.id
                val swipeHelper = second as SwipeHelper

                if (viewId == R.id.icon) {
                    swipeHelper.onIconClick()
                } else if (root.id == R.id.key_circle) {
                    swipeHelper.onKeyCircleClick()
                } else if (root.id == R.id.enable) {
                    val item = outer.listAdapter!!.items[rowId]
                    if (item.type == 0) {
                        val context = outer.appContext
                        val pDataChange = BackupManager(context)
                        Log.v("CHEK_TNX", item.id.toString() + " : " + item.active)
                        val id = item.id.toInt()
                        // The active flag toggles between 9 and 1; any value other than 9 becomes
                        // 9.
                        val a_active = if (item.active == 9) Integer.toString(1) else Integer.toString(9)
                        val db = DatabaseProvider.open(context)
                        // last_update is stored in seconds, not milliseconds.
                        val upDate = System.currentTimeMillis() / 1000
                        val contentValues = ValueUtils.contentValuesOf("active", a_active)
                        contentValues.put("last_update", upDate)
                        db.update(
                            "incomes",
                            contentValues,
                            "_id = ?",
                            arrayOf(id.toString())
                        )
                        // Closes the database before notifying backup so the change is written
                        // before a backup can run.
                        if (db.isOpen) {
                            db.close()
                        }
                        pDataChange.dataChanged()
                    } else {
                        val context = outer.appContext
                        val pDataChange = BackupManager(context)
                        Log.v("CHEK_TNX", item.id.toString() + " : " + item.active)
                        val id = item.id.toInt()
                        val a_active = if (item.active == 9) Integer.toString(1) else Integer.toString(9)
                        val db = DatabaseProvider.open(context)
                        val upDate = System.currentTimeMillis() / 1000
                        val contentValues = ValueUtils.contentValuesOf("active", a_active)
                        contentValues.put("last_update", upDate)
                        db.update(
                            "expenses",
                            contentValues,
                            "_id = ?",
                            arrayOf(id.toString())
                        )
                        if (db.isOpen) {
                            db.close()
                        }
                        pDataChange.dataChanged()
                    }

                    // Mirrors the toggle just written to the database so the in-memory item
                    // matches without reloading.
                    val i_active = if (item.active == 9) 1 else 9
                    item.active = i_active
                    val listAdapter = outer.listAdapter!!
                    if (rowId > -1 && rowId < listAdapter.items.size) {
                        listAdapter.items[rowId] = item
                    }
                    // Totals must be recalculated before the summary balance is read, or the chart
                    // shows the old balance.
                    listAdapter.recalculateTotals()
                    outer.summaryAdapter?.let {
                        val totalsAdapter = outer.listAdapter!!
                        // Balance is income minus expenses, e.g. 500 income and 320 expense gives
                        // 180.
                        val totalBalance = totalsAdapter.incomeTotal - totalsAdapter.expenseTotal
                        it.chartValue = totalBalance
                        it.notifyDataSetChanged()
                    }
                } else { // if clicked on item
                    val item = outer.listAdapter!!.items[rowId]
                    val type = item.type
                    if (type == 1) {
                        // Look up the active budget section this transaction belongs to
                        val args = Bundle()
                        args.putLong("id", item.id)
                        args.putBoolean("isMinimalForm", true)
                        val context = outer.context
                        val columns = arrayOf(
                            "_id",
                            "monthly_budget_id",
                            "root_category",
                            "type",
                            "title",
                            "amount",
                            "initial_amount",
                            "comment",
                            "active",
                            "insert_date",
                            "last_update",
                            "token",
                            "position"
                        )
                        BackupManager(context)
                        val budgetSectionId = item.budgetSectionId
                        val db = DatabaseProvider.open(context)
                        BudgetSection()
                        val selectionArgs = arrayOf(
                            Integer.toString(budgetSectionId),
                            Integer.toString(1)
                        )

                        val cursor = db.query(
                            "budget_sections", columns, "_id = ? AND active = ? ",
                            selectionArgs, null, null, null
                        )
                        // Only the first matching row is used; if no active section matches,
                        // budgetSection stays null and no screen opens.
                        val budgetSection = if (cursor.moveToFirst()) BudgetSectionDao.fromCursor(cursor) else null
                        cursor.close()
                        if (db.isOpen) {
                            db.close()
                        }

                        // An expense opens screen 3 only when its budget section is found and
                        // active; an income (type 0) opens screen 4 with no lookup.
                        budgetSection?.let {
                            args.putInt("budgetId", it.budgetId)
                            outer.backHandler.openScreen(3, args)
                        }
                    } else if (type == 0) {
                        val args = Bundle()
                        args.putLong("id", item.id)
                        args.putBoolean("isMinimalForm", true)
                        outer.backHandler.openScreen(4, args)
                    }
                }
            }
        }
    }
}
