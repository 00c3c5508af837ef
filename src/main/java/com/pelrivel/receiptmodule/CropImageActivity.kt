/*
 * Lets the user crop, rotate and filter one image named by the "imagePath" extra, then writes the
 * result back to that same URI and returns it to the caller. onCreate reads the extras and loads
 * the image with Glide inside a coroutine. Only after that load does it attach the button
 * handlers, so bmOriginal and bmInDisplay are set before any handler runs. bmInDisplay is the
 * working image shared by crop mode, filter mode and saving, and currentMode decides whether Save
 * first takes the crop frame's bitmap. Filtering and saving run on AsyncTask background threads
 * and report back through setProgressVisible and the views.
 */
package com.pelrivel.receiptmodule

import com.welrotor.diamondcoming.isavemoney.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.isseiaoki.simplecropview.CropImageView
import imagefilter.ImageFilter
import kotlinx.coroutines.launch
import app.navigation.PermissionActivity
import app.settings.AppPreferences
import java.io.IOException
import java.io.OutputStream
import kotlin.coroutines.suspendCoroutine

class CropImageActivity : PermissionActivity() {

    // UI
    private lateinit var rotateLeft: ImageButton
    private lateinit var rotateRight: ImageButton
    private lateinit var clearUpdates: ImageButton
    private lateinit var clearFilter: ImageButton
    private lateinit var cropImage: ImageButton
    private lateinit var filterImage: ImageButton
    lateinit var displayImage: SubsamplingScaleImageView
    lateinit var effectView: ImageView
    lateinit var seekBarFilter: SeekBar
    private lateinit var cropBar: LinearLayout
    private lateinit var filterBar: LinearLayout
    lateinit var defaultFilter: Button
    lateinit var tintFilter: Button
    lateinit var softFilter: Button
    /**
     * The working image: set from the load, replaced by each filter result and, on Save in crop
     * mode, by the cropped bitmap; it is what SaveImageTask writes.
     */
    lateinit var bmInDisplay: Bitmap
    /**
     * Set from the loaded bitmap, as the same instance as bmInDisplay, and used as the input of
     * processFilters.
     */
    lateinit var bmOriginal: Bitmap
    private lateinit var myProgressBar: ProgressBar
    lateinit var cropImageView: CropImageView

    // MODE: CONFIGS
    var currentMode: Int = MODE_NONE
    /**
     * Read from the "itEditMode" extra; when true the image opens in the zoomable displayImage
     * with both tool bars hidden, otherwise it opens in crop mode.
     */
    private var editMode = false

    // RECEIPT
    private var imageUri: Uri? = null

    // MODE: FILTER
    var filterStrengthA = 12
    var filterStrengthB = 15
    var filterStrengthC = 15
    private var defaultMode = 1

    // CONST:MODES
    val MODE_CROP = 1
    private val MODE_FILTER = 2
    companion object {
        const val MODE_NONE = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        themeSettings = AppPreferences(applicationContext)
        applyTheme(themeSettings)

        setContentView(R.layout.activity_crop_image)

        // Allow us to display BAck button
        val appBar: Toolbar = findViewById(R.id.include)
        setupToolbar(appBar, getString(R.string.add_photo))

        // Get ReceiptUri
        if (intent != null) {
            // A missing "imagePath" makes the !! throw NullPointerException, which is caught
            // below. Both handlers only log and finish, leaving imageUri null, so the check after
            // this block also stops onCreate.
            try {
                val filePath = intent.getStringExtra("imagePath")
                imageUri = filePath!!.toUri()
                editMode = intent.getBooleanExtra("itEditMode", false)
            } catch (e :NullPointerException){
                Log.v("CropImageActivity", "NullPointerException: ${e.message}")
                finish()
            } catch (e: Exception){
                Log.v("CropImageActivity", "Exception: ${e.message}")
                finish()
            }
        }
        // finish() does not return, so onCreate returns here itself on a missing image.
        if (imageUri == null) {
            finish()
            return
        }

        cropImageView = findViewById(R.id.cropImageView)
        rotateLeft = findViewById(R.id.rotateLeftButton)
        rotateRight = findViewById(R.id.rotateRightButton)
        clearUpdates = findViewById(R.id.clearUpdatesButton)
        clearFilter = findViewById(R.id.clearFilterButton)
        cropImage = findViewById(R.id.cropImageButton)
        filterImage = findViewById(R.id.filterImageButton)
        displayImage = findViewById(R.id.displayImage)
        myProgressBar = findViewById(R.id.progressBar)
        effectView = findViewById(R.id.effectView)
        seekBarFilter = findViewById(R.id.seekBarFilter)

        cropBar = findViewById(R.id.cropBar)
        filterBar = findViewById(R.id.filterBar)

        defaultFilter = findViewById(R.id.defaultFilter)
        tintFilter = findViewById(R.id.tintFilter)
        softFilter = findViewById(R.id.softFilter)

        cropImageView.z = 1400
        cropImageView.A = 1400
        // The crop frame starts at a 0.75 scale and may take any aspect ratio.
        cropImageView.setInitialFrameScale(0.75f)
        cropImageView.setCropMode(CropImageView.CropMode.FREE)

        // Both tool bars start hidden; the non-edit branch below shows cropBar again.
        cropBar.visibility = View.GONE
        filterBar.visibility = View.GONE

        if (editMode) {
            displayImage.visibility = View.VISIBLE
            cropImageView.visibility = View.GONE
            effectView.visibility = View.GONE
        } else {
            currentMode = MODE_CROP
            cropBar.visibility = View.VISIBLE
            cropImageView.visibility = View.VISIBLE
            displayImage.visibility = View.GONE
            effectView.visibility = View.GONE
        }

        // Runs on the main thread and suspends while Glide loads. A null result closes the
        // activity before any listener is set. The handlers are attached only after both bitmaps
        // are assigned, because the mode and filter code read these lateinit fields.
        lifecycleScope.launch {
            val imagePath = loadBitmap(this@CropImageActivity, imageUri!!)
            if (imagePath == null) {
                finish()
                return@launch
            } else {
                bmInDisplay = imagePath
                bmOriginal = imagePath
            }

            cropImage.setOnClickListener(CropModeClickListener(this@CropImageActivity))
            filterImage.setOnClickListener(FilterModeClickListener(this@CropImageActivity))
            clearUpdates.setOnClickListener(ClearUpdatesClickListener(this@CropImageActivity))
            rotateLeft.setOnClickListener(RotateClickListener(this@CropImageActivity, CropImageView.RotateDegrees.ROTATE_M90D))
            rotateRight.setOnClickListener(RotateClickListener(this@CropImageActivity, CropImageView.RotateDegrees.ROTATE_90D))
            // clearFilter uses the preset listener with 0, 0, 0; the three presets below pass
            // 12,15,15, 20,30,40 and 25,0,0.
            clearFilter.setOnClickListener(FilterPresetClickListener(this@CropImageActivity, 0, 0, 0))
            // The seek bar starts at the first strength, 12 by default.
            seekBarFilter.progress = filterStrengthA
            seekBarFilter.setOnSeekBarChangeListener(FilterSeekBarListener(this@CropImageActivity))

            defaultFilter.setOnClickListener(FilterPresetClickListener(this@CropImageActivity, 12, 15, 15))
            tintFilter.setOnClickListener(FilterPresetClickListener(this@CropImageActivity, 20, 30, 40))
            softFilter.setOnClickListener(FilterPresetClickListener(this@CropImageActivity, 25, 0, 0))

            if (editMode) {
                displayImage.setImage(ImageSource.bitmap(bmInDisplay))
            } else {
                cropImageView.setImageBitmap(bmInDisplay)
            }
        }

    }

    /**
     * Shows the progress bar and suspends until the continuation handed to BitmapLoadTarget is
     * resumed. The bitmap returned, or null, is whatever that continuation is resumed with. Glide
     * is asked for a 1500 by 1500 target size rather than the image's full size.
     */
    private suspend fun loadBitmap(activity: CropImageActivity, uri: Uri): Bitmap? {
        activity.setProgressVisible(true)

        return suspendCoroutine { continuation ->
            Glide.with(activity)
                .asBitmap()
                .load(uri)
                .override(1500, 1500)
                .into(BitmapLoadTarget(activity, continuation))
        }
    }

    /**
     * Used by loading, filtering and saving; GONE rather than INVISIBLE, so the bar takes no
     * layout space while hidden.
     */
    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            myProgressBar.visibility = View.VISIBLE
        } else {
            myProgressBar.visibility = View.GONE
        }
    }

    /**
     * Filters always start from the loaded (or last cropped) bitmap, and the result replaces
     * bmInDisplay, so passes do not stack on the previous output.
     */
    fun processFilters() {
        setProgressVisible(true)
        ProcessImageTask(applicationContext).execute(bmOriginal)
    }

    /**
     * Applies three ImageFilter passes in sequence, each taking the previous pass's output. With
     * A=20, B=30, C=40 the calls are getImageAs(1, 20), then getImageAs(2, 30), then getImageAs(0,
     * 40). The strengths are read on the background thread when the task runs.
     */
    inner class ProcessImageTask(private val context: android.content.Context) : android.os.AsyncTask<Bitmap, Void, Bitmap?>() {
        override fun doInBackground(vararg p0: Bitmap): Bitmap? {
            var newBitmap: Bitmap = p0[0]
            newBitmap = ImageFilter(ImageFilter.Builder(context, newBitmap)).getImageAs(1, filterStrengthA)
            newBitmap = ImageFilter(ImageFilter.Builder(context, newBitmap)).getImageAs(2, filterStrengthB)
            newBitmap = ImageFilter(ImageFilter.Builder(context, newBitmap)).getImageAs(0, filterStrengthC)
            return newBitmap
        }

        /**
         * Back on the main thread, this hides the progress bar and shows the result in effectView.
         * The result also becomes the bitmap that Save writes.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            setProgressVisible(false)
            bmInDisplay = result!!
            effectView.setImageBitmap(bmInDisplay)
        }
    }

    /**
     * Reloads the crop view from bmInDisplay, so a crop applies on top of the latest filter
     * result.
     */
    fun showCropMode() {
        currentMode = MODE_CROP

        cropBar.visibility = View.VISIBLE
        filterBar.visibility = View.GONE

        displayImage.visibility = View.GONE
        cropImageView.visibility = View.VISIBLE
        effectView.visibility = View.GONE

        cropImageView.setImageBitmap(bmInDisplay)
    }

    /**
     * Hides the crop views and shows effectView, where ProcessImageTask puts its output.
     */
    fun showFilterMode() {
        currentMode = MODE_FILTER

        cropBar.visibility = View.GONE
        filterBar.visibility = View.VISIBLE

        displayImage.visibility = View.GONE
        cropImageView.visibility = View.GONE
        effectView.visibility = View.VISIBLE

        // Entering filter mode immediately re-filters the unfiltered bitmap with the current
        // strengths.
        processFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_crop_screen, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen without a result. In crop mode, Save first replaces bmInDisplay with
     * the crop frame's bitmap. In filter mode it saves the last filter result, and in MODE_NONE
     * the loaded image. The write runs in SaveImageTask, which finishes the activity on success.
     * The method always returns the superclass result, even for items it handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                finish()
            R.id.actionSave ->
                try {
                    if (currentMode == MODE_CROP) {
                        bmInDisplay = cropImageView.croppedBitmap
                    }

                    setProgressVisible(true)
                    val activity = this@CropImageActivity
                    SaveImageTask(applicationContext, activity).execute(bmInDisplay)
                } catch (e: IOException) {
                    e.printStackTrace()
                    Toast.makeText(applicationContext, "Error Saving", Toast.LENGTH_LONG).show()
                }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes the bitmap as PNG to imageUri off the main thread. Back on the main thread, it shows
     * a toast on failure, or returns RESULT_OK with the URI string under "fullPath".
     * resultCallback is this same activity. PNG is lossless, so the quality value 100 does not
     * change the output.
     */
    private inner class SaveImageTask(context: Context, private val resultCallback: CropImageActivity) :
        AsyncTask<Bitmap?, Void, Boolean>() {
        override fun doInBackground(vararg p0: Bitmap?): Boolean {
            val bitmap = p0[0]
            // Overwrites the source image in place; if no stream is returned nothing is
            // written, yet true is still returned.
            try {
                val outputStream: OutputStream? = contentResolver.openOutputStream(imageUri!!)
                outputStream?.use { out ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // STOP PROCESSING INDICATOR
            setProgressVisible(false)
            val returnedData = resultCallback
            returnedData.setProgressVisible(false)
            // On failure the activity stays open, so Save can be pressed again.
            if (!result) {
                Toast.makeText(returnedData.applicationContext, "Error Saving", Toast.LENGTH_LONG).show()
                return
            }

            // HANDLE RESULT
            val intent = Intent()
            intent.putExtra("fullPath", "${returnedData.imageUri}")
            returnedData.setResult(Activity.RESULT_OK, intent)
            returnedData.finish()
        }

    }
}
