/*
 * Bundles two untyped values and serves as four unrelated callbacks at once: a debugger-screen
 * hook, a preference click listener, a one-argument function and a future resolver. Each method
 * casts first and second to the types its own role needs. An instance therefore only works through
 * the interface its creator intended, and calling any other method throws ClassCastException. No
 * state is kept beyond the two constructor values, and the methods never call one another.
 */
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
import swipe.SwipeTouchHelper
import tasks.CompleterTask
import app.util.ValueUtils
import yads.af_2
import yads.kb0
import yads.mf1
import yads.pn0
import yads.ye_2

class CallbackDispatcher(val first: Any?, val second: Any?) : com.applovin.impl.d_2.b_2,
    Preference.OnPreferenceClickListener, mf1, CallbackToFutureAdapter.Resolver<Any> {
    override fun a(activity: Activity) {
        com.applovin.impl.q_2.b(
            first as com.applovin.impl.n_2,
            second as com.applovin.impl.sdk.k_2,
            activity as MaxDebuggerAdUnitDetailActivity
        )
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any {
        val handler = first as CaptureController.ScreenFlashHandler
        // Hands the completer to a task on the shared executor and returns at once; the returned
        // string serves only as the future's debug label.
        ExecutorProvider.executor().execute(CompleterTask(handler, second as AtomicReference<*>, completer, 4))
        return "OnScreenFlashStart"
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        var processed = true

        val premiumPreference = first as PremiumPreference
        if (!premiumPreference.B()) {
            val preferenceClickListener = premiumPreference.Q
            if (preferenceClickListener != null) {
                preferenceClickListener.handleClick(preference)
            } else {
                // With no listener, the click is reported as unhandled.
                processed = false
            }
        } else {
            // This branch returns true whether or not the context is an Activity.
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

    // onItemClick (the transactions report's row taps) is app.budget.ui.RecurringCheckListener
}
