package app.sync

import A.k_2
import R.h_2
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.ActionMenuView
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.BankReconciliationActivity
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.google.android.gms.tasks.OnSuccessListener
import app.accounts.ui.TransactionListFragment
import app.accounts.PayerChartFragment
import app.common.PendingActionHost
import app.dialogs.DatePickerFragment
import app.forecast.EstimatorSettingsFragment
import android.content.Intent
import java.util.Calendar
import yads.ce2
import yads.me2
import yads.tu0
import yads.zn0
import com.applovin.impl.h5_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import h3.u_2
import q3.K_2
import z.B_2
import z.w_2

/**
 * Callback shared by several screens; [target] is the object it acts on and
 * [kind] selects the behaviour of [invoke].
 */
class DateSelectedListener(
    private val target: Any,
    private val kind: Int
) : CalculatorDialogFragment.ResultListener,
    ActionMenuView.OnMenuItemClickListener,
    ActivityResultCallback<Any?>,
    OnSuccessListener<Any?>,
    ImportTask.Listener {
    /**
     * Each method casts target to the type it needs, so a target of another type throws
     * ClassCastException.
     */
    fun showDrawable(drawable: Drawable) {
        tu0.a(this.target as tu0, drawable)
    }

    fun runPendingAction(value: Any?) {
        val host = this.target as PendingActionHost
        val pendingAction = host.pendingAction
        if (pendingAction != null) {
            pendingAction.run()
            // The action is cleared after it runs, so it runs once. If run throws, it stays set.
            host.pendingAction = null
        }
    }

    override fun onResult(result: Bundle) {
        (target as EstimatorSettingsFragment).initialBalanceInput!!.setText(
            result.getString("value")
        )
    }

    // onDateSelected (the account chart's start date) moved to app.accounts.AccountChartDateClick

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val source = this.target as TransactionListFragment
        val itemId = item!!.itemId
        if (itemId == 2131363103) {
            source.startActivity(
                Intent(
                    source.context,
                    BankReconciliationActivity::class.java
                )
            )
        }
        // The dialog is shown only if it is set. Both item ids still reach onOptionsItemSelected,
        // whose result is returned.
        if (itemId == 2131363104 && source.dialog != null) {
            source.dialog!!.show()
        }
        return source.onOptionsItemSelected(item)
    }

    override fun onActivityResult(value: Any?) {
        // the receipts screen's camera answer is com.pelrivel.receiptmodule.ReceiptPhotoTakenCallback
    }

    /**
     * UndoManager passes its UndoCallback here to learn when an import has finished.
     */
    override fun onImportFinished() {
        (this.target as UndoManager.UndoCallback).onDone()
    }

    override fun onSuccess(result: Any?) {
        val static = this.target as xe.a_2
        static.invoke(result)
    }

    fun apply(input: Any?): Any? {
        val state = (this.target as B_2.g_2).a.h
        return a2.c_2.a(h_2(state, 13))
    }

    fun invoke(value: Any?) {
        // Kind 4 sends value to zn0.c. Every other kind treats value as u_2.b_2.
        if (this.kind == 4) {
            zn0.c(this.target as ce2, value as me2)
        } else {
            (value as u_2.b_2).i((this.target as K_2).i.d)
        }
    }

    fun applyNativeAd(settings: Any?): Any? {
        return AppLovinNativeAdImpl.a(this.target as AppLovinNativeAdImpl, settings as h5_2)
    }

    fun attachCompleter(completer: a2.c_2.a_2): Any? {
        val camera = this.target as w_2
        // The work is posted to camera.d, and the method returns without waiting for it.
        camera.d.execute(k_2(11, camera, completer))
        // The counter value is read before it is incremented, so a counter of 3 yields
        // "Release[request=3]" and leaves 4.
        return "Release[request=" + camera.o.getAndIncrement() + "]"
    }
}
