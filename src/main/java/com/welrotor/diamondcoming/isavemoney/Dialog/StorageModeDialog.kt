/*
 * Shows a dialog with up to four storage-option buttons (local, email, Dropbox, Drive) and reports
 * the user's pick through OptionSelectedListener. onCreateDialog copies the arguments into the
 * fields, inflates the layout, hides each button whose flag is false and gives each button an
 * OptionClickListener with its own kind. A click on kinds 1 to 4 builds a bundle from
 * storageAction plus a fixed option code, dismisses the dialog, and then calls the listener. Kind
 * 0, the negative button, only dismisses.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

class StorageModeDialog : DialogFragment() {
    /**
     * Copied into every result bundle as "action". It stays 0 when there are no arguments or the
     * key is missing.
     */
    var storageAction = 0
    /**
     * These four flags decide button visibility and each defaults to false. With no arguments all
     * four options are hidden and only the negative button is usable.
     */
    var deviceEnabled = false
    var emailEnabled = false
    var dropboxEnabled = false
    var driveEnabled = false
    var builder: AlertDialog.Builder? = null
    lateinit var localButton: Button
    lateinit var emailButton: Button
    lateinit var driveButton: Button
    lateinit var dropboxButton: Button
    lateinit var mOnOptionSelected: OptionSelectedListener
    /**
     * Replaced by the "title" argument whenever arguments exist. Bundle.getString yields null for
     * a missing key, and the header then shows no text.
     */
    var title: String? = ""
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = arguments
        if (bundle != null) {
            deviceEnabled = bundle.getBoolean("device", false)
            emailEnabled = bundle.getBoolean("email", false)
            dropboxEnabled = bundle.getBoolean("dropbox", false)
            driveEnabled = bundle.getBoolean("drive", false)
            storageAction = bundle.getInt("action")
            title = bundle.getString("title")
        }
        val context = context
        val sharedPreferences = context!!.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        val backupManager = BackupManager(context)
        builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val layout =
            inflater.inflate(R.layout.dialog_storage_mode, null) as LinearLayout
        localButton = layout.findViewById(R.id.button_local)
        emailButton = layout.findViewById(R.id.button_email)
        dropboxButton = layout.findViewById(R.id.button_dropbox)
        driveButton = layout.findViewById(R.id.button_drive)
        val negButton = layout.findViewById<Button>(R.id.btn_negative)
        val headerTitle = layout.findViewById<TextView>(R.id.header_title)
        headerTitle.text = title
        // The negative button uses kind 0, so closing this way never reaches mOnOptionSelected.
        negButton.setOnClickListener(OptionClickListener(0, this))

        // Show only the storage options enabled by the caller
        if (!deviceEnabled) localButton.setVisibility(View.GONE) else localButton.setVisibility(
            View.VISIBLE
        )
        if (!emailEnabled) emailButton.setVisibility(View.GONE) else emailButton.setVisibility(
            View.VISIBLE
        )
        if (!dropboxEnabled) dropboxButton.setVisibility(View.GONE) else dropboxButton.setVisibility(
            View.VISIBLE
        )
        if (!driveEnabled) {
            driveButton.setVisibility(View.GONE)
        } else {
            driveButton.setVisibility(View.VISIBLE)
            driveButton.setVisibility(View.VISIBLE)
        }
        // Listeners are attached to hidden buttons too. A button set to GONE cannot be tapped, so
        // only the visible options can produce a callback.
        localButton.setOnClickListener(OptionClickListener(1, this))
        emailButton.setOnClickListener(OptionClickListener(2, this))
        dropboxButton.setOnClickListener(OptionClickListener(3, this))
        driveButton.setOnClickListener(OptionClickListener(4, this))
        builder!!.setView(layout)
        return builder!!.create()
    }

    /**
     * Reading the lateinit field before it is assigned throws
     * UninitializedPropertyAccessException. The host must set mOnOptionSelected before any option
     * button is tapped.
     */
    fun getOnOptionSelected(): OptionSelectedListener {
        return mOnOptionSelected
    }

    interface OptionSelectedListener {
        fun onOptionSelected(bundle: Bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * owner is typed Any and cast to StorageModeDialog in every branch. Passing any other object
     * throws ClassCastException on the first click.
     */
    class OptionClickListener(
        private val kind: Int,
        private val owner: Any
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                // Every kind dismisses the dialog. Kinds 1 to 4 also hand the listener a bundle
                // holding "action" and an option code.
                0 -> (owner as StorageModeDialog).dismiss()
                // dismiss() is requested before the callback runs. The listener therefore gets
                // only the bundle and should not rely on this dialog's views.
                1 -> {
                    val bundleClick1 = Bundle()
                    bundleClick1.putInt("action", (owner as StorageModeDialog).storageAction)
                    bundleClick1.putInt("option", 112)
                    (owner as StorageModeDialog).dismiss()
                    (owner as StorageModeDialog).getOnOptionSelected().onOptionSelected(bundleClick1)
                }
                2 -> {
                    val bundleClick2 = Bundle()
                    bundleClick2.putInt("action", (owner as StorageModeDialog).storageAction)
                    bundleClick2.putInt("option", 113)
                    (owner as StorageModeDialog).dismiss()
                    (owner as StorageModeDialog).getOnOptionSelected().onOptionSelected(bundleClick2)
                }
                // Kind 3 (Dropbox) sends 115 while kind 4 (Drive) sends 114, so the codes do not
                // follow kind order. Receivers must match on the "option" value, not on the kind.
                3 -> {
                    val bundleClick3 = Bundle()
                    bundleClick3.putInt("action", (owner as StorageModeDialog).storageAction)
                    bundleClick3.putInt("option", 115)
                    (owner as StorageModeDialog).dismiss()
                    (owner as StorageModeDialog).getOnOptionSelected().onOptionSelected(bundleClick3)
                }
                4 -> {
                    val bundleClick4 = Bundle()
                    bundleClick4.putInt("action", (owner as StorageModeDialog).storageAction)
                    bundleClick4.putInt("option", 114)
                    (owner as StorageModeDialog).dismiss()
                    (owner as StorageModeDialog).getOnOptionSelected().onOptionSelected(bundleClick4)
                }
            }
        }
    }
}
