/*
 * A dialog fragment whose onCreateDialog starts an AlertDialog builder from the hosting activity,
 * which must be attached because activity is force-unwrapped.
 */
package com.pelrivel.entitiesmodule.accounts.extenders

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ExportCSVDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AlertDialog.Builder(activity!!)

        // Only the builder is created; no dialog is ever returned
        throw NullPointerException()
    }
}
