/*
 * Shows a screen that offers to upload receipt files to Google Drive. onCreate reads the file list
 * from the "file_list" extra and fills the file count and the cloud name into the upload_receipt
 * text. It then hides the progress bar and hands the upload button to a ReceiptUploadClickListener
 * that gets this activity. The home button closes the screen.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import com.welrotor.diamondcoming.isavemoney.R
import com.google.api.services.drive.Drive
import ui.ToolbarHelper

class UploadReceiptActivity : PermissionActivity() {
    companion object{
        const val DEFAULT_MODE=0
    }

    var progressBar: ProgressBar?=null
    var button:Button?=null
    var fileList:ArrayList<String>?=null
    var driveService:Drive?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeSettings= AppPreferences(applicationContext)
        applyTheme(themeSettings)
        setContentView(R.layout.upload_receipt_activity)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.receipt_sync))
        ToolbarHelper.setup(this, toolbar, null)
        if(intent!=null){
            fileList=intent.getStringArrayListExtra("file_list")
            intent.getStringExtra("remote_type")
        }
        // Without a "file_list" extra, fileList is null and the count placeholder becomes the text
        // "null".
        findViewById<TextView>(R.id.textView15).text=getString(R.string.upload_receipt)
            .replace("[xxxnumberxxx]",fileList?.size.toString(),false)
            .replace("[xxxcoudaccountxxx]","Google Drive",false)
        button=findViewById(R.id.button_upload_receipt)
        progressBar = findViewById(R.id.progressBar)
        progressBar?.visibility = View.GONE
        button!!.setOnClickListener(ReceiptUploadClickListener(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
