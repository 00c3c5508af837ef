/*
 * Shows a sort dialog whose radio buttons are preset from the stored transaction sort setting,
 * then passes the parsed options and the preferences to SortApplyClickListener for the apply
 * button. Cancel only dismisses the dialog.
 */
package app.budget.section

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import app.settings.AppPreferences
import app.sort.SortOptionsBuilder
import com.welrotor.diamondcoming.isavemoney.R

class SortOptionsDialog : DialogFragment() {
    lateinit var sort_date: RadioButton
    lateinit var sort_description: RadioButton
    lateinit var sort_amount: RadioButton
    lateinit var order_asc: RadioButton
    lateinit var order_desc: RadioButton
    lateinit var button_apply: Button
    lateinit var cancel_button: Button
    lateinit var builder: AlertDialog.Builder
    @JvmField var listener: SortSelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_sort_options, null) as LinearLayout

        val settings = AppPreferences(context)
        val builderOptions = SortOptionsBuilder()
        // The stored value is parsed into sortField and sortOrder before the buttons are checked,
        // so the dialog opens on the saved choice.
        builderOptions.apply(settings.getSortCategoryTransaction())

        sort_date = view.findViewById(R.id.sort_by_date)
        sort_description = view.findViewById(R.id.sort_by_description)
        sort_amount = view.findViewById(R.id.sort_by_amount)
        order_asc = view.findViewById(R.id.order_asc)
        order_desc = view.findViewById(R.id.order_desc)
        button_apply = view.findViewById(R.id.option_apply)
        cancel_button = view.findViewById(R.id.option_cancel)

        // Field 1 selects description and 3 selects amount; any other value, including unknown
        // ones, falls back to date.
        when (builderOptions.sortField) {
            1 -> sort_description.isChecked = true
            3 -> sort_amount.isChecked = true
            else -> sort_date.isChecked = true
        }
        // Only 10 marks ascending, so every other stored order shows descending.
        when (builderOptions.sortOrder) {
            10 -> order_asc.isChecked = true
            else -> {
                order_desc.isChecked = true
            }
        }

        // Passing this dialog gives the apply listener its public radio buttons and listener
        // field, alongside the same builderOptions and settings instances.
        button_apply.setOnClickListener(SortApplyClickListener(this, builderOptions, settings))
        cancel_button.setOnClickListener { dismiss() }

        builder.setView(view)
        return builder.create()
    }

    interface SortSelectionListener {
        fun onSortSelected(sortOrder: SortOptionsBuilder)
    }
}
