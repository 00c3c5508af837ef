/*
 * Builds the wipe confirmation around an eight-character random security word. onCreateDialog
 * generates the word, shows it, and passes this dialog to the button listeners and the input
 * watcher.
 */
package com.welrotor.diamondcoming.isavemoney.supports

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import java.util.Random

import core.app.settings.reset.DataWiper
import core.widget.input.text.watcher.SecurityWordTextWatcher

import com.welrotor.diamondcoming.isavemoney.R

import unnamed.WipeDataClickListener

/**
 * Confirmation dialog for wiping all data. The layout is built with the inflater passed to the
 * constructor, or with the activity's inflater when the framework recreates the dialog.
 */
class WipeAllDataDialog() : DialogFragment() {

    lateinit var inflater: LayoutInflater

    constructor(inflater: LayoutInflater) : this() {
        this.inflater = inflater
    }

    var cancelButton: Button? = null
    var deleteButton: Button? = null
    var securityWordView: TextView? = null
    var securityWordInput: EditText? = null
    var securityWord: String? = null

    var dataWiper: DataWiper? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        // Reading an unset lateinit property would throw, so the check comes first.
        if (!this::inflater.isInitialized) {
            inflater = activity!!.layoutInflater
        }
        val layout = inflater.inflate(R.layout.dialog_wipe_out_data, null)
        cancelButton = layout.findViewById<Button>(R.id.cancelDelete)
        deleteButton = layout.findViewById<Button>(R.id.deleteAll)

        securityWordView = layout.findViewById<TextView>(R.id.textSecurityWord)
        securityWordInput = layout.findViewById<EditText>(R.id.editSecurityWord)

        val r = Random()
        securityWord = ""
        // Eight draws, for i from 0 to 7: nextInt(28) returns 0 to 27, and a draw of 0 is replaced
        // by index 10. Each character therefore comes from indices 1 to 27 of the string; for
        // example, a draw of 3 appends the character at index 3.
        for (i in 0..7) {
            val rand = r.nextInt(28)
            securityWord += if (rand > 0) "QWERTYUIOPASDFGHJKLZXCVBNM#*@"[rand]
            else "QWERTYUIOPASDFGHJKLZXCVBNM#*@"[10]
        }
        securityWordView!!.text = securityWord

        cancelButton!!.setOnClickListener(WipeDataClickListener(0, this))
        deleteButton!!.setOnClickListener(WipeDataClickListener(1, this))

        // The watcher is given this dialog, whose securityWord field holds the generated word.
        securityWordInput!!.addTextChangedListener(SecurityWordTextWatcher(this))

        builder.setView(layout)

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
