/*
 * Routes clicks from several unrelated screens through one listener class, picking the branch by
 * the integer type given at construction and casting the shared target to the screen that branch
 * expects. The estimator branch resets the forecast step and stores a frequency preference. The
 * rating branch sends a support email event, records the stars and closes the dialog. The
 * remaining branches go back in search or close the PIN screen.
 */
package app.transfer

import access.AccessChecker
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.speech.RecognizerIntent
import android.view.View
import android.widget.RadioButton
import app.backup.exportgo.ExportToGoFragment
import app.budget.section.NewSectionFragment
import app.forecast.EstimatorSettingsFragment
import app.income.NewIncomeFragment
import app.search.SearchTnxFragment
import app.ui.listeners.SelectionDialog
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.pinprotect.EnablePinActivity
import com.zipoapps.premiumhelper.PremiumHelper
import rate.RateAction
import rate.StateHolder
import sessions.StringFormats

/**
 * The caller must pair target with type, because each branch casts target to its own screen type
 * and a mismatched pair fails at that cast.
 */
class AutoFillClickListener(val target: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener
            // 2: moved to app.budget.section.HelpClickListener
            // 3: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            // 4: moved to app.income.VoiceInputClickListener
            5 -> {
                com.applovin.impl.mediation.debugger.ui.testmode.a_2.d(
                    target as com.applovin.impl.mediation.debugger.ui.testmode.a_2, v)
            }
            6 -> {
                val target = target as EstimatorSettingsFragment
                // Only a checked button acts; unchecking leaves the step and the stored frequency
                // as they were.
                if ((v as RadioButton).isChecked) {
                    target.pendingStep = 1
                    val preferences = target.preferences
                    val editor = preferences.editor
                    editor.putInt("pref_PREF_fequency", 2)
                    // commit writes synchronously, so the preference is stored before the backup
                    // manager is told the data changed.
                    editor.commit()
                    preferences.backupManager.dataChanged()
                    // pendingStep is set to 1 first, so the shown text and the saved forecast step
                    // both read 1.
                    target.stepValue!!.text = target.pendingStep.toString()
                    target.preferences.setFcstStep(target.pendingStep)
                }
            }
            7 -> {
                val target = target as StateHolder
                val activity = target.viewModel()
                // With noSupportEmail true, nothing is sent or recorded, but the dialog is still
                // dismissed below.
                if (!activity.noSupportEmail) {
                    val sendEmail = RateAction.SendToSupport(activity.supportEmail,
                        activity.supportVipEmail)
                    activity.events.dispatch(sendEmail)
                    val rate = activity.selectedStars()
                    activity.sendRateResult(rate, "rate")
                    // Only a rating above 4, such as 5, takes the positive branch; 4 or less is
                    // logged as negative.
                    if (rate > 4) {
                        PremiumHelper.getInstance().d.o("positive")
                        PremiumHelper.getInstance()
                            .m
                            .s("Rate_us_positive")
                    } else {
                        PremiumHelper.getInstance().d.o("negative")
                    }
                    PremiumHelper.getInstance().m.u("First_rate_review_done")
                }
                target.dismissAllowingStateLoss()
            }
            8 -> {
                (target as SearchTnxFragment).backHandler.goBack()
            }
            // 9 (the companion export's verify button) is app.backup.exportgo.GoFragmentBackClickListener
            else -> {
                (target as EnablePinActivity).finish()
            }
        }
    }
}
