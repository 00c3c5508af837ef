/*
 * Dispatches a view click to one of several unrelated handlers chosen by the integer action passed
 * at construction, casting the untyped root to the type that handler expects. Each branch either
 * acts on the root directly or builds and shows a dialog fragment whose result listener points
 * back at the root. Examples of acting directly are running an item callback, dismissing a dialog,
 * clearing an input, switching a panel page or redrawing a crop view. The action and root must
 * agree: a root of the wrong type for its action throws ClassCastException when clicked.
 */
package app.budget.ui

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import app.access.AccessChecker
import app.analytics.ItemSelectionDialog
import app.callbacks.DateSelectListener
import app.config.ConfigSource
import app.dialogs.DatePickerFragment
import app.export.BudgetJsonBuilder
import app.extras.BundleHelper
import app.forms.AmountFormFragment
import app.panel.PanelPage
import app.panel.PanelView
import app.preferencedialogs.SortSelectionListener
import app.preferencedialogs.TypeToConfirmDialog
import app.results.ValueResultCallback
import app.search.ClearableInput
import app.sheets.MessageDialog
import app.transactions.TransactionFormFragment
import app.upgrade.UpgradePrompt
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment
import com.pelrivel.receiptmodule.CropImageActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * Click listener shared by several screens; the action selects the handler run for the root object.
 */
class ActionClickListener constructor(
    val root: Any,
    val action: Int
) : View.OnClickListener {
    /**
     * Runs on every click; the clicked view itself is only passed on by action 6.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                (root as ItemsAdapter.ItemViewHolder).onItemClick.invoke()
            }

            // 1 (a label's details) is sharedbudgetforms.labels.LabelDetailsClickListener

            2 -> {
                (root as MessageDialog).dismiss()
            }

            // Clears the text in place and refreshes only when the input field exists; a null
            // field makes the click do nothing.
            3 -> {
                val clearableInput = root as ClearableInput
                val input = clearableInput.inputField
                if (input != null) {
                    val text: Editable? = input.text
                    text?.clear()
                    clearableInput.refresh()
                }
            }

            4 -> {
                val bundle = BundleHelper.intBundle(60, "action")
                val fragment = root as TransactionFormFragment
                // The picker receives the fragment's current date and its min and max bounds in
                // milliseconds. Its listener is set before the picker is shown so that the picked
                // date goes back to the fragment.
                bundle.putLong("current_date", fragment.currentDate.timeInMillis)
                bundle.putLong("max_date", fragment.maxDate)
                bundle.putLong("min_date", fragment.minDate)
                val datePicker = DatePickerFragment.newInstance(bundle)
                datePicker.listener = DateSelectListener(fragment, 5)
                datePicker.show(fragment.childFragmentManager, "creation_date")
            }

            5 -> {
                val bundle = BundleHelper.intBundle(64, "action")
                val fragment = root as AmountFormFragment
                // Throws NullPointerException if the amount input is not set yet. The current text
                // is parsed to a double so that the calculator opens with the amount already
                // typed.
                val amountInput = fragment.amountInput!!
                bundle.putDouble("value", ValueUtils.parseDouble(amountInput.text.toString()))
                fragment.context
                val calculator = CalculatorDialogFragment.newInstance(bundle)
                calculator.listener = ValueResultCallback(fragment, 2)
                calculator.show(fragment.childFragmentManager, "calculator")
            }

            6 -> {
                OverflowMenuWrapper.a(root as OverflowMenuWrapper, v)
            }

            // 7 (the budget export's send button) is supports.ExportBudgetClickListener

            8 -> {
                // Shows the activity's sort options in a selection dialog in mode 4, and the same
                // mode number is given to the listener that handles the chosen option.
                val activity = root as SortPrefActivity
                val list = activity.sortOptions
                val dialog = ItemSelectionDialog()
                dialog.mode = 4
                dialog.items = list
                dialog.show(activity.supportFragmentManager, "ActionBottomDialogAnalyticsDateRange")
                dialog.listener = SortSelectionListener(4, activity, dialog)
            }

            // 9 (the reset dialog's type-to-confirm button) is app.settings3.ResetDialogConfirmListener

            10 -> {
                val premiumHelper = com.zipoapps.premiumhelper.e_2.a_2.a()
                val source = ConfigSource.Default
                val configuration = premiumHelper.i
                // Sets the forced source to Default in memory and also stores its name under the
                // same key in preferences, so that both the live configuration and the saved
                // preference hold Default.
                configuration.forcedConfigSource = source
                configuration.preferences.putString("forcedConfigSource", source.name)
                Toast.makeText(
                    root as PhSecretSettingsActivity,
                    "Disabled forcing config source.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // 11 (the companion export's close button) is exportIsmGo.GoCloseClickListener

            12 -> {
                val panel = root as PanelView
                val page = panel.currentPage
                val adsPage = PanelPage.ADS
                // Switches to the ads page only when another page is showing, so a click while
                // already on it skips the redraw.
                if (page != adsPage) {
                    panel.currentPage = adsPage
                    panel.updatePage()
                }
            }

            // 13 (the Drive screen's sign-in button) is googledrive.DriveSignInClickListener

            else -> {
                // Every action value without its own branch ends here, so the root must be a
                // CropImageActivity. In reset mode the offsets and angle are zeroed before
                // redrawing, and in any other mode the crop view is redrawn as it is.
                val activity = root as CropImageActivity
                if (activity.currentMode == activity.resetMode) {
                    activity.offsetX = 0
                    activity.offsetY = 0
                    activity.angle = 0
                    activity.updateCropView()
                } else {
                    activity.updateCropView()
                }
            }
        }
    }
}
