package com.pelrivel.ismbasescreens.dialogboxes

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

/**
 * Title and description are passed through the constructor, not arguments, and are kept across
 * recreation in the saved instance state.
 */
class ConfirmDelete(var title: String?, var description: String) : DialogFragment() {

    constructor() : this(null, "")

    var listener: ConfirmDeleteListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE)
            description = savedInstanceState.getString(KEY_DESCRIPTION) ?: description
        }

        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(context)
        // Get the layout inflater
        val inflater = activity!!.layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view: View = inflater.inflate(R.layout.dg_confirm_delete, null)
        val textTitle = view.findViewById<TextView>(R.id.title)
        val textDescription = view.findViewById<TextView>(R.id.description)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvOkay = view.findViewById<TextView>(R.id.tvOkay)

        // A null title hides the header row so that only the description shows.
        if(title == null)
            textTitle.visibility = View.GONE

        textTitle.text = title
        textDescription.text = description

        // The listener is optional; with none set, both buttons still close the dialog.
        tvOkay.setOnClickListener {
            listener?.onConfirm()
            dismiss()

        }

        tvCancel.setOnClickListener {
            listener?.onCancel()
            dismiss()

        }

        builder.setView(view)
        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, title)
        outState.putString(KEY_DESCRIPTION, description)
    }

    private companion object {
        const val KEY_TITLE = "confirm_delete_title"
        const val KEY_DESCRIPTION = "confirm_delete_description"
    }


    /**
     * Exactly one of these is called per button press, just before the dialog is dismissed.
     */
    interface ConfirmDeleteListener {
        fun onConfirm()
        fun onCancel()
    }
}
