/*
 * Reads its title and message from the fragment's arguments when the view is built, so the texts
 * survive the sheet being recreated through the empty constructor. The listener lives only on the
 * instance, so a recreated sheet has none, and confirm then only closes it.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrotor.diamondcoming.isavemoney.R

/**
 * A confirmation in a bottom sheet: a title, a message, and a confirm button that calls listener
 * and closes the sheet; cancel only closes it.
 */
class BottomActionDialogFragment() : BottomSheetDialogFragment() {

    fun interface Listener {
        fun onConfirm()
    }

    var listener: Listener? = null

    /**
     * Stores the texts in arguments rather than in fields. The empty constructor leaves arguments
     * null, and both TextViews then show nothing.
     */
    constructor(title: String, message: String) : this() {
        arguments = Bundle().apply {
            putString("title", title)
            putString("message", message)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_action_dialog, container, false)
        view.findViewById<TextView>(R.id.confirm_title).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.confirm_message).text = arguments?.getString("message")
        view.findViewById<View>(R.id.confirm_button).setOnClickListener {
            // The listener runs before dismiss, while the sheet is still attached.
            listener?.onConfirm()
            dismiss()
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
        return view
    }
}
