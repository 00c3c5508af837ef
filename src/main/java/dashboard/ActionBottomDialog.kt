package dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The main screen's action sheet (its toolbar's action button): clone, configure, export or import
 * CSV, day book, transfer funds, charts and delete of the budget shown. A tap hands the row's id to
 * actionListener and closes the sheet.
 */
class ActionBottomDialog : BottomSheetDialogFragment(), View.OnClickListener {

    fun interface ActionListener {
        fun onAction(actionId: Int)
    }

    var actionListener: ActionListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.action_bottom_dialog, container, false)
        for (id in intArrayOf(R.id.duplicate, R.id.options_dialog, R.id.export_csv, R.id.import_csv,
                R.id.day_book, R.id.transfer_funds, R.id.analysing, R.id.delete)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        return view
    }

    override fun onClick(view: View) {
        actionListener?.onAction(view.id)
        dismiss()
    }
}
