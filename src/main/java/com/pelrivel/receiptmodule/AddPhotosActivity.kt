/*
 * Lets the user review and edit the receipt images and PDFs attached to one expense, then hands
 * the edited list back to the caller. The list arrives in the launching intent's extras as
 * "all_images", along with "transaction_id" and "position", and is kept in imagePaths as file
 * paths or content uris. The camera, gallery and crop screens add entries through the result
 * launchers and addImagePath, and each change is redrawn by setupRecyclerView. On save, the list
 * goes back as the activity result, and rows and files for receipts that were dropped are deleted.
 * On home, the user must confirm leaving if some images have no stored row.
 */
package com.pelrivel.receiptmodule

import com.welrotor.diamondcoming.isavemoney.R
import app.database.DatabaseProvider
import app.db.ExpenseDao
import app.db.ReceiptImageDao
import app.db.SaveMoneyDbHelper
import app.backup2.Expense2
import app.backup2.Category2
import swipe.SwipeTouchHelper
import swipe.ItemTouchListener
import swipe.BudgetItem
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import utils.FileUtils
import adapters.ReceiptAdapter
import adapters.ReceiptItemDecoration
import receipts.ReceiptItem
import receipts.UploadReceiptsDialog

import android.app.backup.BackupManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.zipoapps.premiumhelper.PremiumHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AddPhotosActivity : PermissionActivity() {

    /**
     * Assigned in onCreate and launched from code outside this class. Reading it before onCreate
     * runs throws, because it is lateinit.
     */
    lateinit var galleryResultLauncher: ActivityResultLauncher<Intent>
    lateinit var cropImageResultLauncher: ActivityResultLauncher<Intent>
    var mybtnOk: ImageButton? = null
    var mybtnSort: ImageButton? = null
    var mybtnAdd: ImageButton? = null
    var mybtnPhoto: ImageButton? = null
    lateinit var rvReceiptList: RecyclerView
    lateinit var adapter: ReceiptAdapter
    lateinit var myProgressBar: ProgressBar
    /**
     * Shared working list that buildReceiptItems renders and addImagePath grows. It is nullable
     * because it is replaced by Bundle.getStringArrayList results, and the methods here
     * dereference it with !!.
     */
    var imagePaths: ArrayList<String>? = ArrayList()
    /**
     * Snapshot of the list as it was received, compared against imagePaths on save to find
     * receipts the user removed.
     */
    var initialImagePaths: ArrayList<String>? = ArrayList()
    /**
     * Read from the extras with -1 as the default, used as the expense _id in shareReceipts, and
     * returned unchanged on save.
     */
    var transactionId = 0
    /**
     * Not used here beyond being read from the extras and echoed back in the result bundle, so the
     * caller can match the result to its own item.
     */
    var position = -1
    /**
     * Guards setupRecyclerView so that decorations and touch listeners are attached once, however
     * many times the list is rebuilt.
     */
    private var listListenersAdded = false

    /**
     * Both receipt fields are set together by createReceiptImageUri; reading either one before the
     * first call throws.
     */
    lateinit var receiptUri: Uri
    lateinit var receiptPath: String

    /**
     * The launchers are registered here, inside onCreate, because androidx requires
     * registerForActivityResult before the activity reaches STARTED.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeSettings = AppPreferences(applicationContext)
        applyTheme(themeSettings)
        setContentView(R.layout.activity_receipt_media_add)

        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        setupToolbar(toolbar, getString(R.string.humanresources_title))

        galleryResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ReceiptGalleryResult(this)
        )

        // Handles the crop screen's answer. It is ignored unless the result is RESULT_OK and the
        // data carries a non-null "fullPath" extra.
        cropImageResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val extras = result.data?.extras
                if (extras != null) {
                    val imagePath = extras.getString("fullPath")
                    if (imagePath != null) {
                        // The crop screen saves over the receipt's file under the pictures folder
                        // and answers its uri; the list keeps the file's path.
                        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                        // Only the last segment of the returned uri is used; it is joined to this
                        // app's pictures folder to rebuild an absolute path, which addImagePath
                        // then deduplicates.
                        addImagePath(File(storageDir, Uri.parse(imagePath).lastPathSegment!!).absolutePath)
                        setupRecyclerView()
                    }
                }
            }
        }

        mybtnPhoto = findViewById(R.id.mbtnPhoto)
        mybtnAdd = findViewById(R.id.mbtnAdd)
        mybtnOk = findViewById(R.id.mbtnOk)
        mybtnSort = findViewById(R.id.mbtnSort)
        val tmpCam = findViewById<LinearLayout>(R.id.imageView38)
        val lnGal = findViewById<ImageButton>(R.id.ln1)
        val lnCam = findViewById<ImageButton>(R.id.ln2)
        rvReceiptList = findViewById(R.id.rvAllAvoucher)
        myProgressBar = findViewById(R.id.progressBar)

        mybtnOk!!.setOnClickListener(ReceiptShareClickListener(this))

        mybtnSort!!.setOnClickListener(ReceiptUploadChoiceClickListener(this))

        mybtnPhoto!!.setOnClickListener(ReceiptCameraClickListener(this))

        mybtnAdd!!.setOnClickListener(ReceiptGalleryClickListener(this))

        // With no extras, the fields keep their defaults: an empty list and a transactionId of 0.
        intent.extras?.let { extras ->
            this.imagePaths = extras.getStringArrayList("all_images")
            this.transactionId = extras.getInt("transaction_id", -1)
            this.position = extras.getInt("position", -1)
            // A copy: the bundle hands back the same list, which imagePaths then grows.
            this.initialImagePaths = extras.getStringArrayList("all_images")?.let { ArrayList(it) }
            Log.v("ListImagesFount", ":" + this.imagePaths!!.size)
        }
        // Runs even with no extras, so the grid always has an adapter, possibly an empty one.
        setupRecyclerView()
    }

    /**
     * A property initializer runs while the activity is constructed, which is before onCreate, so
     * this registration also meets the before-STARTED rule.
     */
    val cameraResultLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        ReceiptPhotoTakenCallback(this)
    )

    /**
     * Linear scan for an exact string match, so the cost grows with list size. Adding "/a.jpg" to
     * ["/a.jpg"] leaves one entry, while the same image under a content uri and under a file path
     * counts as two entries.
     */
    fun addImagePath(path: String) {
        var taken = false
        for (p in imagePaths!!) {
            if (path == p) {
                taken = true
            }
        }
        if (!taken) {
            imagePaths!!.add(path)
        }
    }

    /**
     * Builds a timestamped .jpg name in the app's external pictures folder and returns its
     * FileProvider uri. The file itself is not created here. The timestamp has one-second
     * resolution, so two calls within the same second give the same name and the same file.
     */
    fun createReceiptImageUri(): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "isavemoney_receipt_picture_" + timeStamp + ".jpg"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val file = File(storageDir, imageFileName)
        receiptPath = file.absolutePath

        val uri = FileProvider.getUriForFile(
            applicationContext,
            getFileProviderAuthority(),
            file
        )
        receiptUri = uri

        return uri
    }

    /**
     * Deletes every images_receipt row whose file_path equals the argument, signals BackupManager
     * that data changed, then removes the file if it exists. Any exception is swallowed, so a
     * failure at one step silently skips the later steps.
     */
    fun deleteReceiptFile(fileNew: String) {
        try {
            var backupManager = BackupManager(applicationContext)
            val database = SaveMoneyDbHelper(applicationContext).getReadableDatabase()
            database.delete("images_receipt", "file_path = ?", arrayOf(fileNew.toString()))
            if (database.isOpen) {
                database.close()
            }
            backupManager.dataChanged()
            var file = File(fileNew)
            if (file.exists()) {
                if (file.delete()) {
                    System.out.println("file Deleted :$fileNew")
                } else {
                    System.out.println("file not Deleted :$fileNew")
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns a new list, in the original order, holding only the entries that still resolve.
     * Content uris are checked by opening a read-only descriptor, and other entries by
     * File.exists.
     */
    fun getExistingImagePaths(): ArrayList<String> {
        val existingPaths: MutableList<String> = ArrayList()
        for (path in imagePaths!!) {
            var exists = false
            // Only uris starting with these two prefixes take the resolver path; any other string
            // is treated as a plain file path.
            if (path.startsWith("content://com") || path.startsWith("content://media")) {
                val pfd = contentResolver.openFileDescriptor(
                    Uri.parse(path),
                    "r"
                )
                if (pfd!!.fileDescriptor.valid()) {
                    exists = true
                }
                pfd.close()
            } else {
                val file = File(path)
                if (file.exists()) {
                    exists = true
                }
            }
            if (exists) {
                existingPaths.add(path)
            }
        }
        return existingPaths as ArrayList<String>
    }

    /**
     * Must match the authority under which the FileProvider is declared, or getUriForFile throws
     * IllegalArgumentException.
     */
    fun getFileProviderAuthority(): String {
        return applicationContext.applicationContext.packageName + ".fileprovider"
    }

    /**
     * The dialog's choice only toggles the mbtnSort button: it is hidden for onBoth and shown for
     * onDrive and onDevice.
     */
    override fun onNavigationCleared() {
        val dialog = UploadReceiptsDialog()
        dialog.listener = object : UploadReceiptsDialog.Listener {
            override fun onBoth() {
                findViewById<View>(R.id.mbtnSort).visibility = View.GONE
            }

            override fun onDrive() {
                findViewById<View>(R.id.mbtnSort).visibility = View.VISIBLE
            }

            override fun onDevice() {
                findViewById<View>(R.id.mbtnSort).visibility = View.VISIBLE
            }
        }
        dialog.show(supportFragmentManager, "UploadReceipts")
    }

    fun toUri(path: String): Uri? {
        return FileUtils.getUriForPath(applicationContext, path, getFileProviderAuthority())
    }

    /**
     * Content uris are passed to the crop screen as they are, and file paths are first converted
     * by toUri. If toUri returns null, nothing is launched and no message is shown.
     */
    fun openCropScreen(pathOrUri: String, itEditMode: Boolean) {
        Log.v("SelectFile", "pathOrUri $pathOrUri")
        val intent: Intent
        // This check uses contains, unlike the startsWith checks elsewhere, so a file path with
        // either prefix anywhere inside it is also sent unconverted.
        if (pathOrUri.contains("content://com") || pathOrUri.contains("content://media")) {
            intent = Intent(this, CropImageActivity::class.java)
            intent.putExtra("imagePath", pathOrUri)
            intent.putExtra("itEditMode", itEditMode)
            cropImageResultLauncher.launch(intent)
        } else {
            intent = Intent(this, CropImageActivity::class.java)
            val uri = toUri(pathOrUri)
            if (uri != null) {
                intent.putExtra("imagePath", uri.toString())
                intent.putExtra("itEditMode", itEditMode)
                cropImageResultLauncher.launch(intent)
            }
        }
    }

    /**
     * Turns each entry into a ReceiptItem, passing the displayable uri string fourth and the
     * original entry fifth. File paths that toUri cannot convert are left out of the grid, but
     * they stay in imagePaths.
     */
    fun buildReceiptItems(): ArrayList<ReceiptItem> {
        val items: MutableList<ReceiptItem> = ArrayList()
        for (pathOrUri in imagePaths!!) {
            if (pathOrUri != null) {
                if (pathOrUri.startsWith("content://com") || pathOrUri.startsWith("content://media")) {
                    val mimeType = contentResolver.getType(Uri.parse(pathOrUri))
                    // A content uri counts as a PDF when its MIME type contains "pdf". A null
                    // type, for example from a provider that cannot report one, gives false.
                    val isPdf = mimeType != null && mimeType.contains("pdf")
                    items.add(ReceiptItem(isPdf, "", "", pathOrUri, pathOrUri))
                } else {
                    // The extension is taken from the last dot anywhere in the path and compared
                    // case-sensitively. "/r/scan.pdf" gives ".pdf", which is true, while
                    // "/r/scan.PDF" gives ".PDF", which is false.
                    val fileExtensionRw: String = if (pathOrUri.lastIndexOf(".") != -1) {
                        pathOrUri.substring(pathOrUri.lastIndexOf("."))
                    } else {
                        ""
                    }
                    val isPdf = fileExtensionRw == ".pdf"
                    val uri = toUri(pathOrUri)
                    if (uri != null) {
                        items.add(
                            ReceiptItem(
                                isPdf,
                                "",
                                "",
                                uri.toString(),
                                pathOrUri
                            )
                        )
                    }
                }
            }
        }
        return items as ArrayList<ReceiptItem>
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
     */
    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            myProgressBar.visibility = View.VISIBLE
        } else {
            myProgressBar.visibility = View.GONE
        }
    }

    /**
     * Sends the given uris in a multi-item share intent whose text ends with the expense title.
     * The expense is looked up by transactionId, and only rows with active equal to 1 or 9 match.
     * If no row matches, the title is empty and the share still goes ahead.
     */
    fun shareReceipts(arrayList: ArrayList<Uri?>?) {
        val expenseColumns = arrayOf(
            "_id", "budget_section_id", "subcategory_id", "label_id", "title", "comment", "amount",
            "account_id", "payee_id", "active", "state", "transaction_date", "insert_date", "last_update", "token",
            "position"
        )
        var backupManager = BackupManager(applicationContext)
        val database = DatabaseProvider.openDatabase(applicationContext)
        var expenseData: Expense2? = Expense2()

        // All values are bound as strings, so the numbers 1 and 9 are passed as "1" and "9".
        val cursor = database.query(
            "expenses",
            expenseColumns,
            "_id = ? AND active IN (?, ?) ",
            arrayOf(
                transactionId.toString(),
                1.toString(),
                9.toString()
            ),
            null,
            null,
            null
        )

        expenseData = if (cursor!!.moveToFirst()) {
            ExpenseDao.fromCursor(cursor)
        } else {
            null
        }

        cursor.close()

        if (database.isOpen) {
            database.close()
        }

        var Title = ""
        if (expenseData != null) {
            Title = expenseData.title
        }

        // The message/rfc822 type narrows the targets to apps that accept email-type content.
        val share = Intent(Intent.ACTION_SEND_MULTIPLE)
        share.type = "message/rfc822"
        share.putExtra(Intent.EXTRA_EMAIL, "")
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_receipts_title))
        share.putExtra(
            Intent.EXTRA_TEXT,
            """
     ${getString(R.string.send_receipts_paragraph)}
     ${Title}
     """.trimIndent()
        )
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList)
        try {
            getString(R.string.send_receipts_title)
            // If this call throws ActivityNotFoundException, only a short toast is shown.
            PremiumHelper.getInstance().e.c(
                this,
                share,
                getString(R.string.share_receipts_with)
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                getString(R.string.error_email_app),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds a fresh adapter and layout manager on every call, which loses scroll position, so
     * each list change redraws the whole two-column grid.
     */
    fun setupRecyclerView() {
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy =
            StaggeredGridLayoutManager.GAP_HANDLING_NONE
        val items = buildReceiptItems()
        val app = applicationContext
        adapter = ReceiptAdapter()
        adapter.items = items
        adapter.context = app

        rvReceiptList.layoutManager = staggeredGridLayoutManager
        rvReceiptList.adapter = adapter
        // Without this guard, each rebuild would stack another decoration and another pair of
        // touch listeners on the same RecyclerView.
        if (listListenersAdded) {
            return
        }
        listListenersAdded = true
        rvReceiptList.addItemDecoration(ReceiptItemDecoration())
        val dragDropBack: BudgetItem = BudgetItem(rvReceiptList)
        val swipeItem: PhotoSelectionCallback = PhotoSelectionCallback()
        // The callback refuses every swipe, so the helper is wired up but never removes an item by
        // swiping.
        val swipeTouchListener: SwipeTouchHelper<BudgetItem> = SwipeTouchHelper(dragDropBack, swipeItem)
        rvReceiptList.setOnTouchListener(swipeTouchListener)
        rvReceiptList.addOnScrollListener(swipeTouchListener.getScrollListener() as RecyclerView.OnScrollListener)
        val click = ReceiptItemClickListener(this)
        rvReceiptList.addOnItemTouchListener(
            ItemTouchListener(
                this,
                click
            )
        )
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.receipts, menu)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home counts the images with no stored images_receipt row. If that count is zero the activity
     * just finishes; otherwise it asks the user to confirm discarding them.
     */
    @Override
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            val app = applicationContext
            val receiptImageColumns = arrayOf(
                "_id", "transaction_id", "description", "file_path", "type", "active", "insert_date",
                "last_update", "token"
            )
            BackupManager(app)
            var emptyCount = 0
            for (imPath in imagePaths!!) {
                // A database is opened and closed once per path, so the cost grows with the number
                // of images.
                val database = DatabaseProvider.openDatabase(app)
                val imagesReceiptModelItems =
                    java.util.ArrayList<Category2>()
                val cursor = database.query(
                    "images_receipt",
                    receiptImageColumns,
                    "file_path = ? ",
                    arrayOf(imPath),
                    null,
                    null,
                    "insert_date DESC"
                )

                var imgReceipt: Category2
                while (cursor!!.moveToNext()) {
                    imgReceipt =
                        ReceiptImageDao.mapReceiptImage(cursor)
                    // Rows with no file path are not counted, so an image with no stored row
                    // counts as empty (not saved yet).
                    if ((imgReceipt.filePath != null)) {
                        imagesReceiptModelItems.add(imgReceipt)
                    }
                }
                cursor.close()

                if (database.isOpen()) {
                    database.close()
                }

                // Example: with three paths of which only one has a stored row, emptyCount ends at
                // 2.
                if (imagesReceiptModelItems.size <= 0) {
                    emptyCount++
                }
            }

            if (emptyCount > 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.save_quit_title))
                // With the example above, the placeholder is replaced by "2". If the string
                // resource lacks the placeholder, the message appears unchanged.
                builder.setMessage(
                    getString(R.string.save_quit_description).replace(
                        "[xxnmberxx]",
                        java.lang.Integer.toString(emptyCount)
                    )
                )
                builder.setPositiveButton(
                    getString(R.string.button_ok),
                    ReceiptDiscardClickListener(this)
                )
                builder.setNegativeButton(
                    getString(R.string.button_cancel),
                    null
                )
                val alertDialog = builder.create()
                alertDialog.show()
            } else {
                finish()
            }
        } else if (item.getItemId() == R.id.mBtnSave) {
            // Saved receipts that were removed go only now, when the list is kept.
            initialImagePaths?.filter { it !in imagePaths!! }?.forEach { deleteReceiptFile(it) }
            // The bundle uses the same keys it was read from, so the caller can read the result
            // the way it wrote the input.
            val returnIntent = Intent()
            val bundle = Bundle()
            bundle.putStringArrayList("all_images", imagePaths)
            bundle.putInt("transaction_id", transactionId)
            bundle.putInt("position", position)
            returnIntent.putExtras(bundle)
            setResult(RESULT_OK, returnIntent)

            finish()
        }
        // Both handled branches still fall through to super, and its return value is what gets
        // returned.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Only imagePaths is restored. The other fields are read again from the intent by onCreate,
     * which runs before this method.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        imagePaths = savedInstanceState.getStringArrayList("all_images")

        setupRecyclerView()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved so that added and removed images survive recreation, since onCreate would
        // otherwise reset the list from the intent.
        outState.putStringArrayList("all_images", imagePaths)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Refuses every index, so onSwiped is never expected to run and is left empty.
     */
    class PhotoSelectionCallback() : SwipeTouchHelper.SwipeCallback2<BudgetItem> {
        override fun canSwipe(index: Int): Boolean {
            return false
        }

        override fun onSwiped(addImageItemAdapter: BudgetItem, index: Int) {
        }

    }
}
