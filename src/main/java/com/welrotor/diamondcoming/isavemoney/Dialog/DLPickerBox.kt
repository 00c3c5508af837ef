package com.welrotor.diamondcoming.isavemoney.Dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.RelativeLayout
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm
import app.adapters.ListAdapter
import app.backup2.NamedId

/**
 * Picker dialog listing the named rows (NamedId) of the "listItems" argument. When no list item is
 * supplied, an empty-state layout is shown instead.
 */
class DLPickerBox : BaseForm() {
    var listItems: ArrayList<NamedId>? = null
    var action = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments bundle and the "listItems" entry are both required. The dialog throws on
        // creation if either is missing.
        val bundle = arguments!!
        listItems = bundle.getParcelableArrayList("listItems")
        action = bundle.getInt("action")
        val createButton = bundle.getInt("createButton", 0)
        val cancelButton = bundle.getInt("cancelButton", 0)
        val position = bundle.getInt("position", 0)
        val title = bundle.getString("title", "")
        val items = listItems!!
        val entries = arrayOfNulls<String>(items.size)

        val inflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val emptyView =
            inflater.inflate(R.layout.no_item_found, null) as RelativeLayout

        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        // This is a reference comparison, so only the exact default "" instance is skipped. An
        // equal string from elsewhere may still be set as the title.
        if (title !== "") {
            builder.setTitle(title)
        }
        // An empty list shows the no_item_found layout rather than an empty adapter.
        if (items.size > 0) {
            val adapter = ListAdapter(context, items)
            // Picking a row goes to kind 0, which reports the row to the host and cancels the
            // dialog.
            builder.setAdapter(adapter, ButtonClickListener(0, position, this))
        } else {
            builder.setView(emptyView)
        }
        // The flag only switches the button on. The label is always the fixed cancel string.
        if (cancelButton != 0) builder.setNegativeButton(R.string.edit_budget_item_cancel,
            CancelClickListener
        )
        // createButton is used both as an on/off flag and as the string resource for the label.
        if (createButton != 0) {
            builder.setPositiveButton(
                createButton,
                ButtonClickListener(1, position, this)
            )
        }

        // Create the AlertDialog object and return it
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // kind 0 reports the picked row and cancels the dialog, kind 1 reports the create button
    class ButtonClickListener
    (private val kind: Int, private val position: Int, private val owner: Any) :
        DialogInterface.OnClickListener {
        // Both kinds return the position passed in at construction, not the clicked index; kind 0
        // sends the clicked row's id (its index when the id is -1) as "key" and its name as "value".
        override fun onClick(dialog: DialogInterface, id: Int) {
            when (kind) {
                0 -> {
                    val item = (owner as DLPickerBox).listItems!![id]
                    val bundle = Bundle()
                    bundle.putInt("action", owner.action)
                    bundle.putLong("key", if (item.id == -1L) id.toLong() else item.id)
                    bundle.putString("value", item.name)
                    bundle.putInt("position", position)
                    bundle.putBoolean("create", false)
                    owner.listener.onNotice(bundle)
                    dialog.cancel()
                }
                1 -> {
                    val bundle = Bundle()
                    // The result bundle carries "action", "create" set to true and "position"; it
                    // goes to the host (BaseForm's listener).
                    bundle.putInt("action", (owner as DLPickerBox).action)
                    bundle.putBoolean("create", true)
                    bundle.putInt("position", position)
                    (owner as DLPickerBox).listener.onNotice(bundle)
                }
            }
        }
    }

    /**
     * Shared stateless listener, so a single instance serves every dialog.
     */
    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.cancel()
        }
    }
}
