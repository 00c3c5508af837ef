/*
 * Handles clicks for several screens through one View.OnClickListener. The kind value picks a
 * branch, and that branch casts the bound context to the screen type it needs before acting. Some
 * branches forward the click to the context, for navigation, actions or PIN digits, while others
 * change a view directly, as the password toggle and the step counter do. A kind with no branch
 * makes the click do nothing, and a context of the wrong type for its kind throws
 * ClassCastException.
 */
package app.budget.chart

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.access.AccessChecker
import app.accounts.ui.TransactionListFragment
import app.backup.exportgo.ExportToGoFragment
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.Payment
import app.db.BudgetSectionDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import expenseform.NewExpenseFragment
import app.forecast.EstimatorSettingsFragment
import app.navigation.PermissionActivity
import app.permissions2.PermissionUtils
import app.settings.AppPreferences
import app.settings3.ToolsFragment
import app.transfer.TransferFragment
import app.unlock.BackgroundExecutor
import app.util.ValueUtils
import app.widgets.PasswordToggle
import com.applovin.impl.C_2
import com.applovin.impl.mediation.debugger.ui.testmode.a_2
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity
import com.pelrivel.helpcenter.HelpCenterActivity
import com.pelrivel.pinprotect.EnablePinActivity
import com.yandex.div.internal.widget.SelectView
import com.zipoapps.premiumhelper.e_2
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Click listener bound to [context]; [kind] selects which screen's click this instance handles.
 */
class ClickHandler2(@JvmField val context: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // 0 (the multi-chart report's range step): moved to RangeStepClickListener
            1 -> (context as TransferFragment).callback.onAction(102)
            // 3: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            4 -> {
                val fragment = context as NewExpenseFragment
                // The help center is started from the fragment's hostActivity.
                fragment.startActivity(Intent(fragment.hostActivity, HelpCenterActivity::class.java))
            }
            5 -> {
                val toggle = context as PasswordToggle
                val passwordInput = toggle.passwordInput
                // With no password field attached, the click changes nothing, and the icon is not
                // refreshed either.
                if (passwordInput != null) {
                    // The cursor position is read before the transformation method is swapped and
                    // is restored afterwards.
                    val selectionEnd = passwordInput.selectionEnd
                    if (passwordInput.transformationMethod is PasswordTransformationMethod) {
                        passwordInput.transformationMethod = null
                    } else {
                        passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // A selectionEnd of -1 means there is no selection. It is skipped because
                    // setSelection rejects negative offsets.
                    if (selectionEnd >= 0) {
                        passwordInput.setSelection(selectionEnd)
                    }
                    toggle.refreshIconState()
                }
            }
            6 -> a_2.b(context as a_2, view)
            7 -> SelectView.d(context as SelectView, view)
            8 -> {
                val fragment = context as EstimatorSettingsFragment
                val steps = fragment.stepValue!!.text.toString()
                // Empty text counts as 0, and anything else is parsed with toInt, so "" becomes 1
                // and "4" becomes 5. The new value is shown in the field and then reported to the
                // callback.
                val value = (if (steps != "") steps.toInt() else 0) + 1
                fragment.stepValue!!.setText(value.toString())
                fragment.callback.onStepChanged(value)
            }
            9 -> {
                val activity = context as OnboardingActivity
                // Page index 5 completes the intro, and any other page moves forward one page; for
                // example, page 2 moves to page 3.
                if (activity.viewPager.currentItem == 5) {
                    activity.introConfig.complete()
                } else {
                    val viewPager = activity.viewPager
                    viewPager.currentItem = viewPager.currentItem + 1
                }
            }
            10 -> (context as TransactionListFragment).runAction(TransactionListFragment.Action.IMPORT_CSV)
            11 -> {
                val fragment = context as ToolsFragment
                // While the app is locked, only the unlock screen is shown and the accounts flow
                // does not start.
                if (!AccessChecker.isUnlocked()) {
                    BackgroundExecutor.showUnlockScreen(fragment.activity)
                } else {
                    val activity = fragment.requireActivity() as PermissionActivity
                    val action = C_2(fragment, 8)
                    // If GET_ACCOUNTS is already granted, the action runs immediately.
                    if (PermissionUtils.hasPermissions(activity, arrayOf("android.permission.GET_ACCOUNTS"))) {
                        action.run()
                    } else {
                        // Without the permission, the action is not run here. It is stored on the
                        // activity before the accounts permission request is launched.
                        activity.dialogHelper = action
                        activity.accountsPermission.launch()
                    }
                }
            }
            // 12 (the companion export's cancel button) is app.backup.exportgo.GoFragmentStoreClickListener
            13 -> (context as EnablePinActivity).appendDigit(2)
            // else (the CSV import's sample file button) is importsetup.SampleFileClickListener
        }
    }
}
