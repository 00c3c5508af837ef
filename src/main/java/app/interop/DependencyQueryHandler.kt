package app.interop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.work.impl.WorkDatabase_Impl
import browser.TabsIntent
import app.core.Logger2
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayerDetailsActivity
import com.google.android.gms.internal.firebase_auth_api.zzaem
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.internal.RecaptchaActivity
import db.Database
import db.QueryStatement
import dbutil.QueryRunner
import encoder.MediaEncoder
import futures.ResultCallback
import graphics.MatrixConverter
import swipe.ItemClickListener
import swipe.SwipeTouchHelper
import matrix.MatrixOps
import app.payer.transactions.PayerFragment
import app.accounts.ui.SortOptionsSheet
import video.SurfaceHolderHost
import video.SurfaceWrapper
import work.Dependency
import work.DependencyInserter
import work.DependencyQueries
import java.util.concurrent.Future

/**
 * What first and second hold depends on the callback in use. Each method casts them to its own
 * types, so a mismatched pair throws ClassCastException.
 */
class DependencyQueryHandler(@JvmField var first: Any? = null, @JvmField var second: Any? = null) : ViewMatrixTransform,
    OnCompleteListener<Uri>, DependencyQueries, ResultCallback<MediaEncoder>, ItemClickListener {

    override fun getDependentIds(s: String?): ArrayList<String?> {
        val sql = "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?"
        val statement = QueryStatement.acquire(1, sql)
        if (s == null) {
            statement.bindNull(1) // Bind SQL NULL when no id is given
        } else {
            statement.bindString(1, s)
        }
        val _db: Database = second as WorkDatabase_Impl
        _db.checkThread()
        val _cursor = QueryRunner.query(_db, statement, false)
        try {
            // The list is sized from the row count, and NULL columns stay as null entries, so the
            // result has one entry per row.
            val _result = ArrayList<String?>(_cursor.count)
            while (_cursor.moveToNext()) {
                if (_cursor.isNull(0)) {
                    _result.add(null)
                } else {
                    _result.add(_cursor.getString(0))
                }
            }
            return _result
        } finally {
            _cursor.close()
            statement.release()
        }
    }

    override fun prerequisitesSatisfied(text: String?): Boolean {
        // COUNT(*)=0 yields 1 when no prerequisite is in a state other than 2, so a spec with no
        // dependencies counts as satisfied. A null id matches no rows under SQL, so it also
        // returns true.
        val _statement = QueryStatement.acquire(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)")
        if (text == null) _statement.bindNull(1) else _statement.bindString(1, text)
        val _db: Database = second as WorkDatabase_Impl
        _db.checkThread()
        var _result = false
        val _cursor = QueryRunner.query(_db, _statement, false)
        try {
            if (_cursor.moveToFirst()) {
                val _tmp: Int
                _tmp = _cursor.getInt(0)
                _result = _tmp != 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Start from identity, because mapParentMatrix only multiplies onto values.
     */
    override fun transformMatrix(view: View, values: FloatArray) {
        MatrixOps.reset(values)
        // Now recursively transform view's matrix to the window space.
        mapParentMatrix(view, values)
    }
    override fun hasDependents(text: String?): Boolean {
        // True only if some row names text as prerequisite. "prerequisite_id=NULL" never matches,
        // so a null id gives false.
        val _statement = QueryStatement.acquire(1, "SELECT COUNT(*)>0 FROM dependency WHERE prerequisite_id=?")
        if (text == null) _statement.bindNull(1) else _statement.bindString(1, text)
        val _db: Database = second as WorkDatabase_Impl
        _db.checkThread()
        var _result = false
        val _cursor = QueryRunner.query(_db, _statement, false)
        try {
            if (_cursor.moveToFirst()) {
                val _tmp: Int
                _tmp = _cursor.getInt(0)
                _result = _tmp != 0
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Recursing first applies the root's offset before each child's. Each level removes its
     * scroll, then adds its left and top inside the parent, and the root uses its window location.
     * second must be a FloatArray scratch buffer and first an IntArray of at least 2.
     */
    fun mapParentMatrix(view: View, values: FloatArray) {
        val parent = view.parent
        val temporaryMatrix = second as FloatArray
        if (parent is View) {
            mapParentMatrix(parent, values)
            MatrixMath.translate(values, -view.scrollX.toFloat(), -view.scrollY.toFloat(), temporaryMatrix)
            MatrixMath.translate(values, view.left.toFloat(), view.top.toFloat(), temporaryMatrix)
        } else {
            val location = first as IntArray
            view.getLocationInWindow(location)
            MatrixMath.translate(values, -view.scrollX.toFloat(), -view.scrollY.toFloat(), temporaryMatrix)
            MatrixMath.translate(values, location[0].toFloat(), location[1].toFloat(), temporaryMatrix)
        }

        val viewMatrix = view.getMatrix()
        // For an identity matrix the concat would change nothing, so it is skipped.
        if (!viewMatrix.isIdentity) {
            MatrixConverter.copyToValues(temporaryMatrix, viewMatrix)
            MatrixMath.concat(values, temporaryMatrix)
        }
    }

    override fun handleClick(position: Int, v: View) {
        if (position < 0) return
        // Items sit one below adapter positions, so position 0 gives index -1. Only the default
        // branch guards against it, and the item branches would throw.
        val index = position - 1
        val id = v.id
        val helper = second as SwipeTouchHelper
        val fragment = first as PayerFragment
        when (id) {
            R.id.ivSwapUp -> {
                fragment.swipeController.closeAll()
                helper.moveUp()
            }

            R.id.ivSwapDown -> {
                fragment.swipeController.closeAll()
                helper.moveDown()
            }

            R.id.ivDeleteLeft -> {
                val adapter = fragment.payerAdapter
                // Remove the item before notifying, so the adapter sees the new size.
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
                fragment.swipeController.closeAll()
            }

            R.id.ivPayerRightTerm -> {
                val adapter = fragment.payerAdapter
                // Toggles term between 0 and 1: (0+1)%2 is 1 and (1+1)%2 is 0.
                adapter.items[index].term = (adapter.items[index].term + 1) % 2
                adapter.notifyItemChanged(index)
                fragment.updateTotal()
            }

            R.id.tvRight -> {
                val adapter = fragment.payerAdapter
                adapter.items[index].term = (adapter.items[index].term + 1) % 2
                adapter.notifyItemChanged(index)
                fragment.updateTotal()
            }

            R.id.ivSort -> {
                val sheet = SortOptionsSheet()
                sheet.sortMode = 5
                sheet.show(fragment.getParentFragmentManager(), "ActionBottomDialogSortAccount")
            }

            else -> {
                if (index < 0) return
                val payer = fragment.payerAdapter.items[index]
                if (payer.savingId > 0L) {
                    val b = Bundle()
                    b.putLong("id", payer.savingId)
                    val intent = Intent(
                        fragment.hostContext,
                        PayerDetailsActivity::class.java
                    )
                    intent.putExtras(b)
                    fragment.activityLauncher.launch(intent)
                }
            }
        }
    }
    override fun onComplete(task: Task<Uri>) {
        val recaptchaState = RecaptchaActivity.e
        val browserIntent = Intent(Intent.ACTION_VIEW)
        val activity = second as RecaptchaActivity
        // If nothing can handle a plain VIEW intent, the URI is not opened and the call is handed
        // to zzaem.zzb. Otherwise it opens in a custom tab when such a service exists, else in a
        // plain browser intent tagged with the caller's package.
        val resolveInfo = activity.packageManager.resolveActivity(browserIntent, 0)
        val appPackageName = first as String?
        if (resolveInfo != null) {
            val intent = Intent("android.support.customtabs.action.CustomTabsService")
            val resolvedServices =
                activity.packageManager.queryIntentServices(intent, 0)
            if (resolvedServices != null && !resolvedServices.isEmpty()) {
                val customTabsIntent =
                    TabsIntent.Builder().build()
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // task.result throws if the task failed.
                customTabsIntent.launch(activity, task.result)
            } else {
                val launchIntent =
                    Intent(Intent.ACTION_VIEW, task.result)
                launchIntent.putExtra("com.android.browser.application_id", appPackageName)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(launchIntent)
            }
        } else {
            Log.e(
                "RecaptchaActivity",
                "Device cannot resolve intent for: " + Intent.ACTION_VIEW
            )
            zzaem.zzb(activity, appPackageName)
        }

    }

    override fun insertDependency(dependency: Dependency) {
        val _db: Database = second as WorkDatabase_Impl
        _db.checkThread()
        // endTransaction commits only if setTransactionSuccessful was reached, so a failed insert
        // is rolled back.
        _db.beginTransaction()
        try {
            (first as DependencyInserter).insert(dependency)
            _db.setTransactionSuccessful()
        } finally {
            _db.endTransaction()
        }
    }

    override fun onFailure(t: Throwable) {
        Logger2.debug("Recorder", "Error in ReadyToReleaseFuture: $t")
    }

    override fun onSuccess(result: MediaEncoder?) {
        Logger2.debug("Recorder", "VideoEncoder can be released: $result")
        if (result != null) {
            val wrapper = first as SurfaceWrapper
            val holderKey: Future<*>? = wrapper.encoderReleaseFuture
            // cancel(false) succeeds only while the pending release has not completed. Only then
            // is the encoder released here, and only if it is the same instance as the result.
            if (holderKey != null && holderKey.cancel(false)) {
                val videoEncoder = wrapper.videoEncoder
                if (videoEncoder != null && videoEncoder === result) {
                    SurfaceWrapper.releaseVideoEncoder(videoEncoder)
                }
            }
            // This runs for any non-null result, whether or not the encoder was released above.
            wrapper.surfaceHolderHost = second as SurfaceHolderHost?
            wrapper.updateSource(null)
            wrapper.updateState()
        }
    }
}
