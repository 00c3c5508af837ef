/*
 * Serves three callback interfaces from one untyped host, which each method casts to the type it
 * needs, so a host of the wrong type throws ClassCastException. zza() reaches a Context through
 * host and returns a new Z9.e_2.
 */
package app.update

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Process
import android.view.View
import app.budget.picker.AccountPicker
import common.ComparisonUtils
import swipe.ItemClickListener
import java.util.HashSet

class AppUpdateHost(var host: Any? = null) : ItemClickListener, Tg.j_2, aa.c_2 {

    override fun zza(): Any {
        val context = ((host as Ka.C_2).b as Yh.m).b as Context

        val tag_ = "UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] "
        tag_ + "AppUpdateListenerRegistry"

        val filter = IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS")

        val registry = Z9.e_2()

        val hostNotAvailable: MutableSet<Any?> = HashSet<Any?>()

        val context_ = context.applicationContext

        return registry
    }

    override fun b(classId: Gg.b_2): Tg.i_2? {
        // Returns the first non-null K0().b(classId) among the Tg.p_2 fragments, in
        // packageFragments order, or null if none match.
        for (fragment in ComparisonUtils.packageFragments(host as hg.J_2, classId.a)) {
            if (fragment is Tg.p_2) {
                val classData: Tg.i_2? = fragment.K0().b(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    override fun onItemClick(i: Int, view: View?) {
        val picker = host as AccountPicker
        val account = picker.accountAdapter.items[i]
        // The account is selected before the listener receives result code 0.
        picker.viewModel.selectAccount(account.id)
        picker.resultListener.onResult(0, Bundle())
    }

}
