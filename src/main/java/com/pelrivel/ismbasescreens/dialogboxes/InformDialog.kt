/*
 * Shows a message with a single Okay button, reading "title" and "description" from the arguments
 * bundle once the view exists; Okay only dismisses the dialog.
 */
package com.pelrivel.ismbasescreens.dialogboxes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

class InformDialog(description: String) : DialogFragment() {

    constructor() : this("")


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dg_inform, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Arguments must be set before the dialog is shown, or this throws; a missing key gives
        // null.
        val title: String? = arguments!!.getString("title")
        val description: String? = arguments!!.getString("description")

        val textTitle = view.findViewById<TextView>(R.id.title)
        val textDescription = view.findViewById<TextView>(R.id.description)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        // Hidden so Okay is the only way to close from the layout.
        tvCancel.visibility = View.GONE
        val tvOkay = view.findViewById<TextView>(R.id.tvOkay)

        // Without a title its view is removed from the layout, leaving only the description.
        if (title == null)
            textTitle.visibility = View.GONE

        textTitle.text = title
        textDescription.text = description

        tvOkay.setOnClickListener { dismiss() }
    }

}
