/*
 * Lets the user sign in to Google with Drive file access, then upload backups to Drive and list,
 * select, delete or inspect them. In onCreate the activity reads the intent extras, wires the
 * views, builds the sign-in client and, if an account is already signed in, goes through
 * requestDrivePermission to onSignedIn and startDriveSync. startDriveSync builds driveService and
 * starts the folder finder task. The menu's backup action and the row listener read the shared
 * driveService, folderId and adapter, so those tasks only reach Drive after startDriveSync has
 * assigned driveService. Sign-in state is reflected by swapping the sign-in and content layouts
 * and by rebuilding the options menu.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive

import app.backup2.SyncInfo

import app.backup.drive.SelectionCallback
import app.backup.drive.SyncDialogCancelListener
import app.backup.drive.SyncDialogClickListener
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import app.dialogs.ContextFragment.NoticeListener

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts.UploadReceiptActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes

import swipe.ItemTouchListener
import swipe.SwipeTouchHelper
import swipe.BudgetItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import transport.DriveTransport
import com.google.api.client.json.gson.GsonFactory
import adapters.SyncInfoAdapter
import ui.ToolbarHelper

import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

open class GoogleDriveSyncActivity : PermissionActivity(), NoticeListener {

    lateinit var signInButton: Button
    /**
     * Stays null until startDriveSync builds it, so any task started before then receives null.
     */
    var driveService: Drive? = null
    lateinit var signInClient: GoogleSignInClient
    lateinit var contentLayout: ConstraintLayout
    lateinit var signInLayout: ConstraintLayout
    var progressBar: ProgressBar? = null
    lateinit var autoSyncSwitch: Switch
    /**
     * Only read in this class, where it is passed as the target to both the upload and the listing
     * tasks.
     */
    var folderId: String? = null
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: SyncInfoAdapter
    lateinit var emptyLayout: ConstraintLayout
    lateinit var retryButton: Button
    /**
     * Taken from the launching intent; the value "upload" makes onSignedIn hand off to
     * UploadReceiptActivity instead of showing the backup list.
     */
    var actionName: String? = null
    /**
     * Passed on unchanged to UploadReceiptActivity, together with remoteType.
     */
    var fileList: ArrayList<String>? = null
    var remoteType: String? = null
    /**
     * Assigned in onCreate with DriveSignInResultCallback as the handler for returned results.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks it up.
        themeSettings = AppPreferences(applicationContext)
        applyTheme(themeSettings)
        // Whenever a PIN is stored, opening this screen marks the session as logged in.
        if (themeSettings.pinCode != "") {
            themeSettings.setLoggedIn()
        }
        setContentView(R.layout.activity_google_drive_sync)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, getString(R.string.settings_tools_google))

        recyclerView = findViewById(R.id.recyclerView)
        signInLayout = findViewById(R.id.signInLayout)
        signInButton = findViewById(R.id.signInButton)
        contentLayout = findViewById(R.id.contentLayout)
        autoSyncSwitch = findViewById(R.id.switchAutoSave)
        progressBar = findViewById(R.id.progressbar)
        emptyLayout = findViewById(R.id.emptyTextView)
        retryButton = findViewById(R.id.retryButton)

        // The extras are read before any sign-in work starts, because onSignedIn may need them
        // straight away.
        if (intent != null) {
            val i = intent
            actionName = i.getStringExtra("action_name")
            fileList = i.getStringArrayListExtra("file_list")
            remoteType = i.getStringExtra("remote_type")
        }

        signInButton.setOnClickListener(DriveSignInClickListener(this))

        retryButton.setOnClickListener(DriveRetryClickListener(this))

        // The checked state and the label both read the same key with default false, so a fresh
        // install shows the switch as off.
        autoSyncSwitch.isChecked = themeSettings.preferences.getBoolean(
            "pref_turn_on_drive_auto",
            false
        )
        autoSyncSwitch.text =
            if (themeSettings.preferences.getBoolean("pref_turn_on_drive_auto", false)) {
                getString(R.string.drive_auto_sync_on)
            } else {
                getString(R.string.drive_auto_sync_off)
            }

        // The listener is attached after isChecked is set, so the initial assignment does not fire
        // it.
        autoSyncSwitch.setOnCheckedChangeListener(DriveAutoBackupSwitchListener(this))

        // The client asks for email, profile and the drive.file scope, which limits Drive access
        // to files the app created or opened.
        val gso = GoogleSignInOptions.DEFAULT_SIGN_IN
        signInClient = GoogleSignIn.getClient(
            this,
            GoogleSignInOptions.Builder(gso)
                .requestEmail()
                .requestScopes(Scope(DriveScopes.DRIVE_FILE))
                .requestProfile()
                .build()
        )

        val account = GoogleSignIn.getLastSignedInAccount(this)
        // A remembered account skips the sign-in screen. Otherwise the sign-in layout is shown and
        // the menu is rebuilt so onCreateOptionsMenu inflates the login menu.
        if (account != null) {
            requestDrivePermission()
        } else {
            contentLayout.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            signInLayout.visibility = View.VISIBLE
            invalidateOptionsMenu()
        }

        // The result API requires this registration while the activity is being created, before it
        // is started.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DriveSignInResultCallback(this))

        // The adapter starts with an empty list and is only filled when a backup listing arrives.
        val list = ArrayList<SyncInfo>()
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val syncInfoAdapter = SyncInfoAdapter()
        syncInfoAdapter.items = list
        syncInfoAdapter.preferences = AppPreferences(applicationContext)
        adapter = syncInfoAdapter
        recyclerView.adapter = syncInfoAdapter
        val itemTouchCallback = BudgetItem(recyclerView)
        // The same helper handles touches and scrolling, so it is registered as both the touch and
        // the scroll listener.
        val helper = SwipeTouchHelper(
            itemTouchCallback,
            SelectionCallback()
        )
        recyclerView.setOnTouchListener(helper)
        recyclerView.addOnScrollListener(helper.getScrollListener())

        // Taps on individual views inside a row go to ItemActionListener, which works on this
        // activity's adapter and driveService.
        recyclerView.addOnItemTouchListener(
            ItemTouchListener(this, ItemActionListener(this))
        )

        ToolbarHelper.setup(this, toolbar, null)
    }

    /**
     * Results other than RESULT_OK are ignored. An OK result for any request code other than the
     * consent request shows a permission-failed toast.
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    onSignedIn()
                    startDriveSync()

                }
                else -> Toast.makeText(
                    this,
                    getString(R.string.msg_permission_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * In upload mode the activity finishes and hands fileList and remoteType to
     * UploadReceiptActivity, returning before any layout change. finish only schedules the close,
     * so the new activity still starts.
     */
    fun onSignedIn() {
        val nameJava = this.actionName
        if (nameJava != null && nameJava == "upload") {
            finish()

            val resultIntent = Intent(this, UploadReceiptActivity::class.java)
            resultIntent.putStringArrayListExtra("file_list", fileList)
            resultIntent.putExtra("remote_type", remoteType)
            startActivity(resultIntent)
            return
        }

        // Otherwise the content replaces the sign-in layout, and rebuilding the menu swaps in the
        // sync menu.
        contentLayout.visibility = View.VISIBLE
        signInLayout.visibility = View.GONE
        invalidateOptionsMenu()
    }

    /**
     * If the scope is missing, the consent screen opens and sync waits for onActivityResult(1002).
     * If it is already granted, sync starts here right away.
     */
    fun requestDrivePermission() {
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this), Scope(
                    DriveScopes.DRIVE_FILE
                )
            )
        ) {
            GoogleSignIn.requestPermissions(
                this,  // your activity
                1002,
                GoogleSignIn.getLastSignedInAccount(this),
                Scope(DriveScopes.DRIVE_FILE)
            )
        } else {
            onSignedIn()
            startDriveSync()
        }
    }

    /**
     * Needs a last signed-in account. It shows a dialog if the account object or its email is
     * missing, and otherwise builds driveService and starts locating the backup folder.
     */
    fun startDriveSync() {
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this)
        // The !! throws if nobody is signed in. Both callers reach this only after a sign-in check
        // or an OK consent result.
        val account = googleSignInAccount!!.account
        Objects.toString(account)
        Objects.toString(googleSignInAccount.grantedScopes)
        // No account object: the dialog's button goes to SyncDialogClickListener, and sync stops
        // here.
        if (account == null) {

            val dialogue = AlertDialog.Builder(this)
                .setMessage(getString(R.string.warning_sign_in))
                .setPositiveButton(getString(R.string.comfirm_yes), SyncDialogClickListener(this))
                .create()
            dialogue.show()
            return
        }
        // The credential below is selected by account name, so without an email the sync cannot
        // continue.
        if (account.name == null) {

            val dialogue = AlertDialog.Builder(this)
                .setMessage(getString(R.string.warning_sign_in_email))
                .setPositiveButton(getString(R.string.comfirm_yes), SyncDialogCancelListener(this))
                .create()
            dialogue.show()
            return
        }
        account.toString()

        // The OAuth2 credential covers only drive.file and is tied to the signed-in email. The
        // Drive client sends requests through DriveTransport and parses JSON with Gson.
        val credential = GoogleAccountCredential.usingOAuth2( /* context= */
            applicationContext, setOf(DriveScopes.DRIVE_FILE)
        )
        credential.selectedAccountName = account.name
        driveService = Drive.Builder(
            DriveTransport(),
            GsonFactory(),
            credential
        ).setApplicationName("iSaveMoney App").build()

        // The scope is checked again before any request. Without it the account is signed out,
        // which sends the user back to the sign-in layout.
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this), Scope(
                    DriveScopes.DRIVE_FILE
                )
            )
        ) {
            signOutGoogle()
        } else {
            // The progress bar is shown here, before the folder lookup starts in the background
            // and reports to DriveFolderFoundCallback.
            showProgress()
            DriveFolderFinderTask(
                driveService,
                DriveFolderFoundCallback(this)
            )
                .execute()
        }
    }

    /**
     * Access is revoked and the account signed out. The layouts switch only when sign-out
     * completes, through a listener tied to this activity's lifecycle.
     */
    fun signOutGoogle() {
        signInClient.revokeAccess()
        signInClient.signOut().addOnCompleteListener(
            this
        ) {
            contentLayout.visibility = View.GONE
            emptyLayout.visibility = View.GONE
            signInLayout.visibility = View.VISIBLE
            invalidateOptionsMenu()
        }
    }

    /**
     * The null checks let these helpers run even if the layout has no progress bar.
     */
    fun showProgress() {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }
    }

    fun hideProgress() {
        if (progressBar != null) {
            progressBar!!.visibility = View.GONE
        }
    }

    /**
     * Dialog actions routed through NoticeListener are accepted and do nothing.
     */
    final override fun onDialogAction(bundle: Bundle) {}

    /**
     * The menu depends on whether the drive.file scope is granted. Each invalidateOptionsMenu call
     * reruns this, so the login and sync menus swap as the sign-in state changes.
     */
    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this), Scope(
                    DriveScopes.DRIVE_FILE
                )
            )
        ) {
            menuInflater.inflate(R.menu.menu_google_drive_require_login, menu)
        } else {
            menuInflater.inflate(R.menu.menu_google_drive_sync, menu)
        }
        return true
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home button closes the screen, but the method still goes on to super.
        if (id == android.R.id.home) {
            finish()
        }
        if (id == R.id.action_signout) {

            // Sign-out runs only after the user confirms in ConfirmMsgDialog.
            val bundle = Bundle()
            bundle.putString("description", getString(R.string.warning_sign_out))
            val confirmMsgDialog = ConfirmMsgDialog()
            confirmMsgDialog.arguments = bundle
            confirmMsgDialog.callback = object : ConfirmMsgDialog.ConfirmCallback {
                override fun onConfirm(bundle: Bundle) {
                    signOutGoogle()
                }
            }
            confirmMsgDialog.show(supportFragmentManager, "ConfirmMsgDialog")

        } else if (id == R.id.action_backup_to_google) {
            // The listing starts once the upload reports back, so the progress bar stays until
            // the refreshed list arrives.
            showProgress()
            DriveBackupUploadTask(
                applicationContext,
                driveService,
                DriveBackupUploadTask.UploadCallback { uploaded ->
                    // Both timestamps are written when the upload succeeds, so a failed upload
                    // does not count as the last backup.
                    if (uploaded) {
                        themeSettings.setLastBackupReminder(Calendar.getInstance().timeInMillis)
                        themeSettings.setLastBackupDateTime(Calendar.getInstance().timeInMillis)
                    }
                    DriveBackupListTask(
                        driveService,
                        DriveBackupListTask.BackupListCallback { backupList ->
                            hideProgress()
                            // The fresh listing replaces the adapter's items instead of being
                            // merged, and a full redraw follows.
                            adapter.items = backupList
                            adapter.notifyDataSetChanged()
                            updateEmptyState()

                        }).execute(folderId)
                }).execute(folderId)
        }
        // Every item, whether handled here or not, is passed on to super.
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty list shows the empty layout in place of the list; one or more items shows the list.
     */
    fun updateEmptyState() {
        if (adapter.items.size > 0) {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    companion object {
        const val REQUEST_NONE = 0
    }

}
