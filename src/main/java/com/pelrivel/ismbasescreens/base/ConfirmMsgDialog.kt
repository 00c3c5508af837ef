/*
 * Shows a confirmation dialog with a title, a message and an OK and a Cancel button that can each
 * be hidden, all set through the fragment's arguments bundle. The factory methods write the keys
 * "title", "description", "okBtn" and "cancelBtn", and onCreateDialog reads them back. Pressing
 * confirm calls callback with an empty Bundle and then dismisses. Cancel only dismisses.
 */
package com.pelrivel.ismbasescreens.base

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

class ConfirmMsgDialog : DialogFragment() {

    /**
     * Set by the caller after creating the dialog. If it is null, confirm just closes the dialog.
     */
    var callback: ConfirmCallback? = null

    private var builder: AlertDialog.Builder? = null
    private var okButtonVisible = true
    private var cancelButtonVisible = true

    interface ConfirmCallback {
        fun onConfirm(bundle: Bundle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key gives an empty string, so a dialog made without a title hides its title
        // view further down.
        val description = arguments?.getString("description", "") ?: ""
        val title = arguments?.getString("title", "") ?: ""
        // A missing key defaults to true, so buttons show unless they are turned off explicitly.
        okButtonVisible = arguments!!.getBoolean("okBtn", true)
        cancelButtonVisible = arguments!!.getBoolean("cancelBtn", true)

        builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater

        val dialogLayout = inflater.inflate(R.layout.confirm_msg_dialog_base, null) as ConstraintLayout

        val dialogTitle = dialogLayout.findViewById<TextView>(R.id.txt_title)
        val descriptionText = dialogLayout.findViewById<TextView>(R.id.txt_message)

        val cancel = dialogLayout.findViewById<Button>(R.id.cancel)
        val confirm = dialogLayout.findViewById<Button>(R.id.confirm_ok)

        cancel.setOnClickListener { dismiss() }
        confirm.setOnClickListener {
            // The callback always gets a new, empty Bundle, not the dialog's arguments.
            callback?.onConfirm(Bundle())
            dismiss()
        }

        if (!okButtonVisible)
            confirm.visibility = View.GONE

        if (!cancelButtonVisible)
            cancel.visibility = View.GONE

        // Only an empty title hides the title view. The description is always shown, even when it
        // is empty.
        if (title == "")
            dialogTitle.visibility = View.GONE

        dialogTitle.text = title
        descriptionText.text = description
        builder!!.setView(dialogLayout)

        return builder!!.create()
    }


    companion object {

        @JvmStatic
        fun newInstanceFromBundle(bundle: Bundle?, context: Context): ConfirmMsgDialog {

            val dialog = ConfirmMsgDialog()
            dialog.arguments = bundle
            return dialog
        }

        @JvmStatic
        fun newInstance(title: String, description: String, hideOk: Boolean, hideCancel: Boolean): ConfirmMsgDialog {

            val dialog = ConfirmMsgDialog()
            val args = Bundle()
            args.putString("description", description)
            args.putString("title", title)
            // The hide flags are stored inverted: hideOk = true stores okBtn = false, which sets
            // the confirm button to GONE.
            args.putBoolean("okBtn", !hideOk)
            args.putBoolean("cancelBtn", !hideCancel)
            dialog.arguments = args

            return dialog
        }
    }

}
