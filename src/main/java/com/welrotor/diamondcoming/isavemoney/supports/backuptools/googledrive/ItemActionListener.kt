/*
 * Handles taps on views inside backup list rows, acting on the activity's adapter items at the
 * tapped position. The checkbox and select views set lastSync to 1 or 0 and redraw that row.
 * Delete runs DriveFileDeleteTask on the item's deviceId with the activity's driveService. Info
 * opens a confirmation dialog answered by DriveBackupCallback.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive

import swipe.ItemClickListener

import app.backup.drive.DriveBackupCallback
import app.backup.drive.DriveFileDeleteTask
import app.backup2.SyncInfo
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog

import android.os.Bundle
import android.view.View

import com.welrotor.diamondcoming.isavemoney.R

class ItemActionListener(val activity: GoogleDriveSyncActivity) : ItemClickListener {
    override fun onItemClick(position: Int, view: View) {

        // Here lastSync works as a selection flag: 1 marks the row and 0 clears it.
        if (view.id == R.id.checkBoxExist) {
            activity.adapter.items[position].lastSync = 1L
            activity.adapter.notifyItemChanged(position)

        } else if (view.id == R.id.select) {
            activity.adapter.items[position].lastSync = 0L
            activity.adapter.notifyItemChanged(position)

        } else if (view.id == R.id.btnDelete) {
            activity.showProgress()
            val drive = activity.driveService
            // The ActionHolder carries this listener and the position, so the result can be tied
            // back to the row that was tapped.
            val deleteTask = DriveFileDeleteTask()
            deleteTask.request = ActionHolder(this, position)
            deleteTask.driveService = drive
            deleteTask.execute(activity.adapter.items[position].deviceId)

        } else if (view.id == R.id.btnInfo) {
            val action: SyncInfo = activity.adapter.items[position]
            val bundle = Bundle()
            // The placeholder in the warning text is replaced by the backup file's name
            bundle.putString(
                "description", activity.getString(
                    R.string.msg_sync_basic_warning
                ).replace("[xxfilnmexx]", action.authToken)
            )
            val syncInfoDialog = ConfirmMsgDialog()
            syncInfoDialog.arguments = bundle
            // The callback gets the position, so a confirmation acts on the row the dialog was
            // opened for.
            syncInfoDialog.callback = DriveBackupCallback(this, position)
            syncInfoDialog.show(activity.supportFragmentManager, "ConfirmMsgDialog")
        }
    }

}
